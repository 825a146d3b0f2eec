/*
 * Shows a given list of buttons in a separate frame, either as one column on the right edge or as
 * one row along the bottom of the usable screen area. ToolBarDimension hides the client, rebuilds
 * the content, sizes and places the frame, and shows it. isVisible reports a flag set by
 * VisibleSet rather than the frame's actual visibility.
 */
package dalbetor.client.graphic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import lib.graphic.VeSButton;

@SuppressWarnings( "serial" )
public class VSPagueClientToolBar
				extends JFrame
{
	private DalbeTorClient	io_client;
	
	public String			HORIZONTAL= "South";
	public String			VERTICAL= "East";
	private boolean		ib_visible=false;
	public VSPagueClientToolBar( DalbeTorClient ao_client )
	{
		io_client = ao_client;
		
		setTitle( "V$PagueClient ToolBar" );
		setResizable( false );
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		getContentPane().setLayout( new BorderLayout() );
		
	}
	
	public final void ToolBarDimension( String as_position, ArrayList<VeSButton> ao_buttons )
	{
		io_client.Visible( false );
		
		int		ln_component_count	= getContentPane().getComponentCount();
		int		ln_component, ln_button;

		for ( ln_component = 0 ; ln_component < ln_component_count ; ln_component++ )
			getContentPane().remove( ln_component );

		// Only "East", in any letter case, gives the vertical layout; any other value, "South"
		// included, gives the horizontal one.
		if ( "East".equalsIgnoreCase( as_position ) )
		{
			
			Box lo_box_vertical = Box.createVerticalBox();
			for ( ln_button = 0 ; ln_button < ao_buttons.size() ; ln_button++ )
				lo_box_vertical.add( ao_buttons.get( ln_button ) );
						
			getContentPane().add( "East", lo_box_vertical	);
			
			pack();
			// pack() must run first so that getWidth() is the packed width; the frame then sits
			// flush against the right edge at the top.
			setLocation( ScreenSizeGet().width - getWidth(), 0 );
		}
		else
		{
			Box lo_box_horizontal = Box.createHorizontalBox();
			for ( ln_button = 0 ; ln_button < ao_buttons.size() ; ln_button++ )
				lo_box_horizontal.add( ao_buttons.get( ln_button ) );
			
			getContentPane().add( "South", lo_box_horizontal	);
			
			pack();
			setLocation( 0, ScreenSizeGet().height - getHeight() );
		}
		
		setVisible( true );
		// MECÂNICA PARA FORÇAR A ALTERAÇÃO DA JFRAME
		SwingUtilities.invokeLater
		( 
			new Runnable()
			{
				@Override
				public void run() 
				{
					pack();
				}
			}			
		);
	}
	
	/**
	 * Takes the size of the maximum window bounds, which leave out areas such as task bars, and
	 * ignores their origin.
	 */
	private Dimension ScreenSizeGet()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect = ge.getMaximumWindowBounds();
		return new Dimension( rect.width, rect.height );
	}
	
	/**
	 * Starts false and changes only through VisibleSet, never through setVisible.
	 */
	@Override
	public boolean isVisible()
	{
		return this.ib_visible;
	}
	public void VisibleSet( boolean ab_visible)
	{
		this.ib_visible = ab_visible;
	}
}
