// Stand-in for the third-party Swing wizard library com.github.cjwizard (not served by Maven Central):
// base class of the page factories a wizard writes; the subclass decides the next page.
package com.github.cjwizard;

public abstract class APageFactory implements PageFactory {
}
