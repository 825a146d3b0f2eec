/*
 * Abstract base for the application's navigator windows that only fixes default arguments before
 * delegating to VBIWindowNavigator. Unless told otherwise, windows are 450 by 570, carry no text,
 * and have both navigation and dynamic mode switched on.
 */
package dalbetor.common.graphic;

import lib.graphic.window.VBIWindowNavigator;
import lib.type.VeSInteger;

public abstract class DalbeTorWindowNavigator extends VBIWindowNavigator {

	/**
	 * Codes for the navigation actions: unknown, last, previous, next and first.
	 */
	public  static VeSInteger NAVIGATOR_UNKNOWN   = new VeSInteger(0L);
	public  static final VeSInteger NAVIGATOR_LAST      = new VeSInteger(1L);
	public  static final VeSInteger NAVIGATOR_PREVIOUS  = new VeSInteger(2L);
	public  static final VeSInteger NAVIGATOR_NEXT      = new VeSInteger(3L);
	public  static final VeSInteger NAVIGATOR_FIRST     = new VeSInteger(4L);
	
	public DalbeTorWindowNavigator( String as_title ) {
		this( as_title, 450, 570 );
	}
	
	/**
	 * Keeps the default 450 by 570 size but lets the caller switch navigation off.
	 */
	public DalbeTorWindowNavigator( String as_title, boolean ab_navigation ) {
		this(as_title, 450, 570, null, ab_navigation, true);
	}
	
	public DalbeTorWindowNavigator( String as_title, int an_width, int an_heigth ) {
		this( as_title, an_width, an_heigth, null, true, true );
	}

	public DalbeTorWindowNavigator( String as_title, int an_width, int an_heigth, String as_text, boolean ab_navigation, boolean ab_dynamic ) {
		super( as_title, an_width, an_heigth, as_text, ab_navigation, ab_dynamic );
	}
}
