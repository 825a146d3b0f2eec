package dalbetor.client.lib.graphic.window;

import java.awt.Container;

import dalbetor.client.graphic.DalbeTorClient;

/**
 * Janela de resposta dalbetor
 * 
 */
public class VeSWindowResponse extends lib.graphic.window.VeSWindowResponse {
	
	// =**================= CONSTRUTORES E FINALIZADORES =====================**=	

	/**
	 * Janela sem container
	 */
	public VeSWindowResponse ( 	final String as_title,
				 				final int an_width,
				 				final int an_heigth ) {
	
        // The window is created without a container.
        this ( 	as_title,
        		an_width,
        		an_heigth,
        		null ) ;
        }
	
	/**
	 * @see lib.graphic.window.VeSWindowResponse#VeSWindowResponse(String, int, int, Container)
	 */
	public VeSWindowResponse ( 	final String as_title,
			 					final int an_width,
			 					final int an_heigth,
			 					final Container ao_container ) {
		
		super (	as_title,
				an_width,
				an_heigth,
				ao_container ) ;
	    }

   /**
    * Formatar titulo da janela
    * 
    * @param as_title Titulo da janela original
    * @return Titulo formatado de acordo com a aplicação
    */
    @Override
    protected final String TitleFormat ( final String as_title ) {

    	// The external application name is prefixed as "<name> - <title>" when it is set.
    	// Otherwise the parent format applies.
    	return	DalbeTorClient.ApplicationNameExternalGet() != null ?
    			DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title :
    			super.TitleFormat ( as_title ) ;
		}
	}
