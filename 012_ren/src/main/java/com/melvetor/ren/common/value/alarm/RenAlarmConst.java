/*
 * Declares an interface with no constants or methods.
 */
package com.melvetor.ren.common.value.alarm;

public interface RenAlarmConst {


}
