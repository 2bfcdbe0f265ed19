/*
 * Passes a screen's name straight to the named base class.
 */
package app.compat;

import base.NamedBase;

public class BaseScreen extends NamedBase {
	public BaseScreen(String name) {
		super(name);
	}
}
