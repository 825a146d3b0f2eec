/*
 * Static helpers shared by transaction fields. IntervaloVerificar checks a value against optional
 * bounds and throws a processing exception coded 30101 below the lower bound or 30102 above the
 * upper one; ValorFixoVerificar always throws with 30103. ActionKeysEnterAndTabSet binds Tab and
 * Enter to an action and stores that action in the component's ActionMap under
 * COMMAND_FOCUS_GO_NEXT. transferFocus later fires the same action, so it needs that registration
 * done first. RetypeRequest asks the user to retype a field and compares the answer with the
 * field's text.
 */
package dalbetor.client.graphic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;

import lib.graphic.VeSButton;
import lib.type.VBIDatetime;

import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Only static members and a private constructor, so the class is never instantiated.
 */
public final class DalbeTorTransactionFieldUtil 
{
	//-----------------------------------------------------------------------------
	public
	static
	void
	IntervaloVerificar(Comparable				ao_origem,
									Comparable    ao_limite_inferior,
									Comparable    ao_limite_superior,
									String				as_mensagem_ambos_limites,
									String				as_mensagem_limite_inferior,
									String				as_mensagem_limite_superior)
	throws DalbeTorProcessamentoException
	{
		boolean		 lb_tem_minimo,
								 lb_tem_maximo;
		
		lb_tem_minimo = (ao_limite_inferior != null);
		lb_tem_maximo = (ao_limite_superior != null);
		
		// Equal flags mean either both bounds or neither; with neither, nothing is checked and the
		// method returns.
		if (lb_tem_minimo == lb_tem_maximo)
		{
			if (lb_tem_minimo)
			{
				// Dates are compared as their yyyyMMdd text, so the time of day is ignored;
				// fixed-width digit strings sort in the same order as the dates they encode.
				if (ao_origem instanceof VBIDatetime)
				{										
					if (((VBIDatetime)ao_origem).
							toString("yyyyMMdd").
							compareTo(((VBIDatetime)ao_limite_superior).
													toString("yyyyMMdd")) 
					    > 0)
					{
						// The upper bound is tested first, so a value failing both tests (inverted
						// bounds) reports 30102.
						throw new DalbeTorProcessamentoException(as_mensagem_ambos_limites,
																				 30102);
					}
					else
					if (((VBIDatetime)ao_origem).
							toString("yyyyMMdd").
							compareTo(((VBIDatetime)ao_limite_inferior).
													toString("yyyyMMdd")) 
					  < 0)
					{
						throw new DalbeTorProcessamentoException(as_mensagem_ambos_limites, 
																				 30101);
					}	// ((ao_origem instanceof VBIDatetime) && ...)
				}
				else 
				{
					// Other values use their own compareTo; since the parameters are raw
					// Comparable, mismatched types fail with ClassCastException.
					if (ao_origem.compareTo(ao_limite_superior) > 0)
					{
						throw new DalbeTorProcessamentoException(as_mensagem_ambos_limites, 
																				 30102);
					}
					else
					if (ao_origem.compareTo(ao_limite_inferior) < 0)
					{
						throw new DalbeTorProcessamentoException(as_mensagem_ambos_limites, 
																				 30101);
					}	// (ao_origem.compareTo(ao_limite_superior) > 0)
				}	// ((ao_origem instanceof VBIDatetime) && ...)
			}	// (lb_tem_minimo && ...)
		}
		else 
		if (lb_tem_minimo)
		{
			// Only the lower bound is set. Because && binds tighter than ||, each side pairs a
			// type test with the matching comparison.
			if ((ao_origem instanceof VBIDatetime) &&
					(((VBIDatetime)ao_origem).
					toString("yyyyMMdd").
					compareTo(((VBIDatetime)ao_limite_inferior).
																	 toString("yyyyMMdd")) 
					 < 0) 
				  ||
				  (!(ao_origem instanceof VBIDatetime) &&
					 (ao_origem.compareTo(ao_limite_inferior)
					  < 0)))
			{
				throw new DalbeTorProcessamentoException(as_mensagem_limite_inferior, 
																			   30101);
			}	// ((ao_origem.compareTo(ao_limite_inferior) < 0) && ...)
		}
		else
		{
			// Only the upper bound is set; same structure as the lower-bound branch, with the
			// comparison reversed.
			if ((ao_origem instanceof VBIDatetime) &&
					(((VBIDatetime)ao_origem).
					toString("yyyyMMdd").
					compareTo(((VBIDatetime)ao_limite_superior).
																	 toString("yyyyMMdd")) 
					 > 0) 
				  ||
				  (!(ao_origem instanceof VBIDatetime) &&
					 (ao_origem.compareTo(ao_limite_superior)
					  > 0)))
			{
				throw new DalbeTorProcessamentoException(as_mensagem_limite_superior, 
																			   30102);
			}	// ((ao_origem.compareTo(ao_limite_superior) > 0) && ...)
		}	// if...else...
	}	// IntervaloVerificar
	//-----------------------------------------------------------------------------
	public
	static
	void
	ValorFixoVerificar(String		as_mensagem)
	throws DalbeTorProcessamentoException
	{
		// Always throws; the code 30103 distinguishes this case from the range errors.
		throw new DalbeTorProcessamentoException(as_mensagem,
																		 30103); 		
	}	// ValorFixoVerificar
	//-----------------------------------------------------------------------------
	public
	static
	final
	Object															COMMAND_FOCUS_GO_NEXT = new Object();	
	//-----------------------------------------------------------------------------
	public
	final
	static
	class
	KeyToGoNextFieldListener
	extends
	KeyAdapter
	{
		/**
		 * The action run when Tab or Enter is pressed.
		 */
		public
		final
		Action	io_action;
		/**
		 * Null when built with the one-argument constructor, in which case the button-disabling
		 * step never applies.
		 */
		private
		final
		JComponent	io_component;
		
		//---------------------------------------------------------------------------
		private
		KeyToGoNextFieldListener(Action	ao_action)
		{
			this(ao_action, null);
		}
		//---------------------------------------------------------------------------
		private
		KeyToGoNextFieldListener(Action					ao_action,
														JComponent	ao_component) 
		{
			io_action = ao_action;
			io_component = ao_component;
		}
		//---------------------------------------------------------------------------
		@Override
		public
		void
		keyPressed(KeyEvent	ao_evt) 
		{
			// Only Tab and Enter react; every other key is ignored.
			switch (ao_evt.getKeyCode()) 
			{
				case KeyEvent.VK_TAB:
				case KeyEvent.VK_ENTER:
					// A VeSButton source is disabled before the action runs, and nothing in this
					// listener enables it again.
					if (io_component instanceof VeSButton)
					{
						((VeSButton)io_component).setEnabled(false);
					}	// (io_component instanceof VeSButton)
					
					// The action receives a null event, so actions bound here must not read it.
					io_action.actionPerformed(null);
				break;
			}	// switch ...
		}	// keyPressed
		//---------------------------------------------------------------------------
	}
	//-----------------------------------------------------------------------------
	public
	final
	static
	void
	ActionKeysEnterAndTabSet(JComponent								ao_componente,
													 Action											ao_action)
	{
		// The key listener handles typed Tab and Enter keys.
		ao_componente.addKeyListener(
			new
			KeyToGoNextFieldListener(ao_action, ao_componente));

		// The ActionMap entry is what lets transferFocus fire the same action without a key event.
		ao_componente.getActionMap().put(COMMAND_FOCUS_GO_NEXT,
																		 ao_action);
	}	// ActionKeysEnterAndTabSet
	//-----------------------------------------------------------------------------
	public
	final
	static
	void
	ActionKeysEnterAndTabSet(DalbeTorTransacaoComponenteManipular		ao_componente,
													 Action														ao_action)
	{
		// Assumes every implementer is a JComponent; any other implementation fails this cast with
		// ClassCastException.
		ActionKeysEnterAndTabSet((JComponent)ao_componente,
														 ao_action);
	}	// ActionKeysEnterAndTabSet
	//-----------------------------------------------------------------------------
	public
	final
	static
	void
	RetypeRequest(DalbeTorComponentRetypeable		ao_field)
	throws DalbeTorProcessamentoException
	{
		Object	 lo_retype;
		
		// Shows a dialog with OK and Cancel plus the field's confirmation component. The result is
		// compared by identity with the option objects.
		lo_retype = VBIWindowMessage.Show("Confirme " + ao_field.getName(),
																			"Confirmação de digitação",
																			0,
																			new Object[]{VBIWindowMessage.OK_OPTION, 
																									 VBIWindowMessage.CANCEL_OPTION},
																			ao_field.ComponentToRetypeConfirmGet());
		// A closed dialog (null) and Cancel are treated alike: the retype is required, so both
		// fail.
		if ((lo_retype == null) ||
				(lo_retype == VBIWindowMessage.CANCEL_OPTION))
		{
			throw new DalbeTorProcessamentoException("Obrigatório redigitar '" + 
																							 ao_field.getName() +
																							 "'.");
		}
		else
		if (!lo_retype.toString().equals(ao_field.getText()))
		{
			// The returned value's string must match the field's text exactly, case included; any
			// difference fails.
			throw new DalbeTorProcessamentoException("'" + 
																							 ao_field.getName() +
																							 "': digitação não confere.");
		}	// if...else...
	}	// RetypeRequest
	//-----------------------------------------------------------------------------
	public
	final
	static
	void
	transferFocus(DalbeTorTransacaoComponenteManipular		ao_componente)
	{
		// Fires the action registered by ActionKeysEnterAndTabSet with a null event. With nothing
		// registered, get returns null and this call throws NullPointerException.
		ao_componente.getActionMap().get(COMMAND_FOCUS_GO_NEXT).actionPerformed(null);
	}	// transferFocus
	//-----------------------------------------------------------------------------
	private DalbeTorTransactionFieldUtil(){}
	//-----------------------------------------------------------------------------
}
