/*
 * Wraps the library message box so that every dialog in the client uses its own title format, and
 * offers static helpers that build a dialog and hand back the user's choice. The Show overloads
 * fill in missing arguments and funnel into the private constructor. The Information, Question,
 * Warning and Error helpers each fix a type code and take that code's default choices from
 * TypeOptionDefaultGet. QuestionInputShow adds a text field and returns its text when OK is
 * picked. TitleFormat is the only override, and it reads the external application name on every
 * call.
 */
package dalbetor.client.lib.graphic.window;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;

/**
 * Caixa de mensagem dalbetor
 */
public final class VBIWindowMessage extends lib.graphic.window.VBIWindowMessage {


// =**================= CONSTRUTORES E FINALIZADORES =====================**=

	private VBIWindowMessage (	final String as_title,
									final Object ao_message,
									final int an_type,
									final Object[] ah_choices,
									final JTextComponent ao_input,
									final Object ao_option_default,
									final VeSInteger an_timer )
	{
		// Every argument passes through unchanged, and the trailing true is the same for every
		// dialog built here.
		super (	as_title,
				ao_message,
				an_type,
				ah_choices,
				ao_input,
				ao_option_default,
				an_timer,
				true	) ;



	}

// =**===================== MÉTODOS de VBIWindowMessage ===========================**=

	public static final Object Show ( 	final String as_title,
                                	final Object ao_message,
                                	final int an_type,
                                	final Object[] ah_choices )
	{
			// Supplies no input component and no default option, so this ends in the six-argument
			// form and its zero timer.
			return VBIWindowMessage.Show ( as_title, ao_message, an_type, ah_choices, null, null ) ;
	}

	public static final Object Show ( 	final String as_title,
                                	final Object ao_message,
                                	final int an_type,
                                	final Object[] ah_choices,
                                	final Object ao_default_option )
	{
		return VBIWindowMessage.Show ( as_title, ao_message, an_type, ah_choices, null, ao_default_option ) ;
	}

	public static final Object Show ( 	final String as_title,
			 	 	 	 	 	 	final Object ao_message,
			 	 	 	 	 	 	final int an_type,
			 	 	 	 	 	 	final Object[] ah_choices,
			 	 	 	 	 	 	final JTextComponent ao_input,
			 	 	 	 	 	 	final Object ao_default_option )
	{
		// The result is the io_choice of the new dialog, read as soon as the constructor returns;
		// the timer is fixed at VeSInteger.ZERO.
		return new VBIWindowMessage (
		        as_title,
		        ao_message,
				an_type,
				ah_choices,
				ao_input,
				ao_default_option,
				VeSInteger.ZERO
				).io_choice ;
	}

	/**
	 * Same as the six-argument form, except that the caller supplies the timer instead of getting
	 * zero.
	 */
	public static final Object Show ( 	final String as_title,
			 	 	 	 	 	 	final Object ao_message,
			 	 	 	 	 	 	final int an_type,
			 	 	 	 	 	 	final Object[] ah_choices,
			 	 	 	 	 	 	final JTextComponent ao_input,
			 	 	 	 	 	 	final Object ao_default_option,
			 	 	 	 	 	 	final VeSInteger an_timer )
	{
		return new VBIWindowMessage (
		        as_title,
		        ao_message,
				an_type,
				ah_choices,
				ao_input,
				ao_default_option,
				an_timer
				).io_choice ;
	}


    /**
     * Exibe uma mensagem de informação
     *
     * @param ao_message Mensagem para informação
     */
	public static final void InformationShow ( 	final Object ao_message )
	{
		// The value returned by Show is dropped, so information dialogs give nothing back to the
		// caller.
		VBIWindowMessage.Show ( null, ao_message,
								1,
								TypeOptionDefaultGet(1), null ) ;

	}

	public static final void InformationShow (	final String as_title,
										final Object ao_message )
	{
			VBIWindowMessage.Show ( as_title, ao_message,
									1,
									TypeOptionDefaultGet(1), null ) ;

	}

	public static final void InformationShow ( 	final String as_title,
										final Object ao_message,
										final boolean ab_command )
	{
		// A null followed by a boolean resolves to the six-argument Show, so ab_command is boxed
		// and handed over as the default option.
		VBIWindowMessage.Show ( as_title, ao_message,
								1,
								TypeOptionDefaultGet(1), null, ab_command ) ;
	}

	public static final Object QuestionShow (	final Object ao_message )
	{
			// Unlike the information helpers, this returns the choice from Show so the caller can
			// act on the answer; the warning and error helpers below do the same.
			return VBIWindowMessage.Show ( null, ao_message,
										   0,
										   TypeOptionDefaultGet(0), null ) ;
	}

	public static final Object QuestionShow (	final String as_title,
										final Object ao_message )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
										   0,
										   TypeOptionDefaultGet(0), null ) ;
	}

	public static final Object QuestionShow (	final String as_title,
									final Object ao_message,
									final boolean ab_command )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
										   0,
										   TypeOptionDefaultGet(0), null, ab_command ) ;
	}

	public static final Object WarningShow (	final Object ao_message )
	{
			return VBIWindowMessage.Show ( null, ao_message,
										   2,
										   TypeOptionDefaultGet(2), null ) ;
	}

	public static final Object WarningShow ( 	final String as_title,
										final Object ao_message )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
											 2,
											 TypeOptionDefaultGet(2), null ) ;
	}

	public static final Object WarningShow ( 	final String as_title,
									final Object ao_message,
									final boolean ab_command )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
										   2,
										   TypeOptionDefaultGet(2), null, ab_command ) ;
	}

	public static final Object ErrorShow (	final Object ao_message )
	{
			return VBIWindowMessage.Show ( null, ao_message,
										3,
										TypeOptionDefaultGet(3), null ) ;
	}

	public static final Object ErrorShow (	final String as_title,
									final Object ao_message )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
											 3,
											 TypeOptionDefaultGet(3), null ) ;
	}

	public static final Object ErrorShow ( 	final String as_title,
									final Object ao_message,
									final boolean ab_command )
	{
			return VBIWindowMessage.Show ( as_title, ao_message,
										   3,
										   TypeOptionDefaultGet(3), null, ab_command ) ;
	}

	public static final Object QuestionInputShow ( 	final Object ao_message )
	{
		// Delegates with a null title, which TitleFormat then receives.
		return QuestionInputShow ( null, ao_message ) ;

	}

	public static final Object QuestionInputShow (	final String as_title,
											final Object ao_message )
	{
		// The choices are fixed to OK and Cancel, with OK as the default, a new JTextField as
		// input and a zero timer. The result is compared with OK_OPTION by reference, so the
		// field's text comes back only when io_choice is that same object; any other choice is
		// returned as it is, and callers must tell it apart from a String.
		final VBIWindowMessage lo_message = new VBIWindowMessage(	as_title, ao_message,
											  	  	  	  	  	0,
											  	  	  	  	  	new Object[]{ OK_OPTION, CANCEL_OPTION },
											  	  	  	  	  	new JTextField(),
											  	  	  	  	  	OK_OPTION,
											  	  	  	  	  	VeSInteger.ZERO ) ;
		// Resultado válido solicitado ?
		return lo_message.io_choice == OK_OPTION ? lo_message.io_input.getText() : lo_message.io_choice ;
	}


	/**
	 * A non-null external application name is placed before the title with " - ", so the name App
	 * and the title Erro give "App - Erro"; a null name falls back to the library format.
	 */
	@Override
    protected final String TitleFormat ( final String as_title ) {

            // The name getter runs twice, once for the null test and once to build the text.
            return	DalbeTorClient.ApplicationNameExternalGet() != null ?
                        DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title :
                        super.TitleFormat ( as_title ) ;
            }
}
