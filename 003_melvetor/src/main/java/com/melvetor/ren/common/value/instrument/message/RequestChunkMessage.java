/*
 * A message carrying a name and a number, both set through setters after construction; until then
 * the name is null and the number 0.
 */
package com.melvetor.ren.common.value.instrument.message;

public class RequestChunkMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private String name;
    private int number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
