package dalbetor.client.lib.graphic.window;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;

/**
 * Exception dalbetor para representação gráfica
 * 
 */
public class VeSWindowException extends lib.graphic.window.VeSWindowException {

	// =**===================== CONSTRUTORES =====================**=

	/**
	 * @param ao_throwable
	 */
	public VeSWindowException (	final Throwable ao_throwable ) {
	
        // The title and message are left null, and only the cause is kept.
        this ( null, null, ao_throwable ) ;
        }
	
	/**
	 * @param as_message
	 * @param ao_throwable
	 */
	public VeSWindowException (	final String as_message,
								final Throwable ao_throwable ) {
	
        this ( null, as_message, ao_throwable ) ;
        }
	
	/**
	 * @param as_title
	 * @param as_message
	 * @param ao_throwable
	 */
	public VeSWindowException (	final String as_title,
			  	final String as_message, 
			  	final Throwable ao_throwable ) {
	
        // The window is visible unless ab_visible says otherwise.
        this ( as_title, as_message, ao_throwable, true ) ;
        }
	
	/**
	 * @param as_title
	 * @param as_message
	 * @param ao_throwable
	 * @param ab_visible
	 */
	public VeSWindowException (	final String as_title,
			  	final String as_message, 
			  	final Throwable ao_throwable,
				final boolean ab_visible ) {
	
		// Without a timer argument, VeSInteger.ZERO is passed to the parent.
		this (	as_title,
      			as_message,
      			ao_throwable,
      			ab_visible,
      			VeSInteger.ZERO
        ) ;
		}
		
	/**
	 * Utiliza timer para fechamento automático da janela
	 * 
	 * @param as_title
	 * @param as_message
	 * @param ao_throwable
	 * @param ab_visible
	 * @param an_timer
	 */
	public VeSWindowException (	final String as_title,
			  	final String as_message, 
			  	final Throwable ao_throwable,
				final boolean ab_visible,
				final VeSInteger an_timer ) {
	
		super (	as_title,
      			as_message, 
      			ao_throwable,
      			ab_visible,
      			an_timer ) ;
		}

	/**
     * Formatar titulo da janela
     *
     * @param as_title Titulo da janela original
     * @return Titulo formatado de acordo com a aplicação
     */
    @Override
    protected final String TitleFormat(String as_title) {

    	// The title rule matches the message box: the external application name is prefixed when
    	// it is set, and the parent format is used otherwise.
    	return	DalbeTorClient.ApplicationNameExternalGet() != null ?
    			DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title :
    			super.TitleFormat ( as_title ) ;
		}
    
	}
