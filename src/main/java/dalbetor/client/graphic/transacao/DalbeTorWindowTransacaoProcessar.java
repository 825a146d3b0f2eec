/*
 * Serves as the base window for transaction processing steps. It prepares the current transaction
 * and the datastore, builds and configures the list of input components, and sends every cancel
 * request through one confirmation action. The constructor resolves the parameters and calls
 * Inicializar, which may put contactless card components first before each component is
 * configured; it then hooks window closing to the cancel action. InicializaComponente attaches the
 * Escape listener and the cancel action to each component. InternalShow opens or drops the PIN-pad
 * when the transaction needs card data, then shows the window.
 */
package dalbetor.client.graphic.transacao;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.VSPagueClient;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.cartao.VSPagueListaTransacaoTipoCartao;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteColetar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public abstract class DalbeTorWindowTransacaoProcessar extends DalbeTorWindowProcessar
{
	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorWindowTransacaoProcessar.class);
	
	/** Dados basicos para processamento da transacao */
	protected final DalbeTorTransacao io_parameters;
	
	/** Gerenciador de transacoes */
	protected final DalbeTorClientTransactionManager io_transaction_manager;

	/** Construtor padrao */
	protected DalbeTorWindowTransacaoProcessar(String as_title, int an_width, int an_heigth, int an_x_first_component, int an_y_first_component, DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_parameters, DalbeTorTransacaoComponenteManipular[] ao_component_list)
	{
		super(ao_transaction_manager.io_client, as_title, an_width, an_heigth, an_x_first_component, an_y_first_component, null);
		io_transaction_manager = ao_transaction_manager;
		// io_parameters must be set before Inicializar, which copies its type and account relation
		// into the current transaction; without parameters the manager's current transaction is
		// used.
		io_parameters = ao_parameters != null ? ao_parameters : io_transaction_manager.TransactionGet();
		Inicializar(ao_component_list);
		
		// Closing the window from its frame goes through the same confirmation as Escape, with a
		// null event.
		addWindowListener(new WindowAdapter()
		{
			@Override public void windowClosing(WindowEvent ao_event)
			{
				io_action_cancel.actionPerformed(null);
			}
		});
	}
	
	/**
	 * Confirmation action shared by Escape, window closing and the action-map command; it records
	 * the answer in ib_cancelar for StatusCanceladoGet.
	 */
	public final class ActionAskCancel extends AbstractAction
	{
		/** Status de cancelamento */
		protected Boolean ib_cancelar = null;
		
		public void actionPerformed(ActionEvent e)
		{
			if (DalbeTorClient.VISIBLE)
			{
				// This is a global Swing default, so it is turned on only for the question and
				// turned off again afterwards, on both Yes and No.
				UIManager.put("Button.defaultButtonFollowsFocus", true);
				if (VBIWindowMessage.QuestionShow(null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), true) == VBIWindowMessage.YES_OPTION)
				{
					setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					ib_cancelar = Boolean.TRUE;
					// For a card redemption transaction, the failure is shown on the PIN-pad
					// display, if one is attached, and in a dialog before processing is cancelled;
					// a PIN-pad error here is only printed.
					if(io_transaction_manager.TransactionGet() != null && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo))
					{
						if(io_transaction_manager.io_client.PinpadGet() != null)
						{
							try
							{
								io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("RESGATE NAO\nEFETUADO"));
							}
							catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
							{
								ex.printStackTrace();
							}
						}
						
						VBIWindowMessage.InformationShow("RESGATE NAO EFETUADO");
					}
					ProcessamentoCancelar();
				}
				else
				{
					setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					ib_cancelar = Boolean.FALSE;
				}
				UIManager.put("Button.defaultButtonFollowsFocus", false);
			}
			else
			{
				// While the client is hidden no question can be asked, so the request counts as a
				// cancel.
				ib_cancelar = Boolean.TRUE;
			}
		}
		
		public final boolean StatusCanceladoGet()
		{
			// A null status means the action never ran, and it is reported as cancelled.
			if (ib_cancelar == null)
			{
				ib_cancelar = Boolean.TRUE;
			}
			return ib_cancelar;
		}
	}
	
	protected final ActionAskCancel io_action_cancel = new ActionAskCancel();
	
	private final KeyListener io_kl_cancel = new KeyAdapter()
	{
		@Override public void keyTyped(KeyEvent ao_key_event)
		{
			if (ao_key_event.getKeyChar() == '\u001b')
			{
				io_action_cancel.actionPerformed(new ActionEvent(ao_key_event.getSource(), ao_key_event.getID(), null, ao_key_event.getWhen(), ao_key_event.getModifiers()));	
			}
		}
	};
	
	/**
	 * Empty and final, so calling dispose on this window or any subclass does nothing.
	 */
	public final void dispose()
	{
	}
	
	/**
	 * Key with identity only, under which the cancel action is stored in each component's action
	 * map.
	 */
	public final static Object COMMAND_ASK_CANCEL = new Object();
	
	@Override public final void InicializaComponente(JComponent ao_componente)
	{
		super.InicializaComponente(ao_componente);
		// Card number fields do not get the Escape key listener, but every component still gets
		// the cancel action in its action map.
		if(!(ao_componente instanceof DalbeTorCampoCartaoNumero))
		{
			ao_componente.addKeyListener(io_kl_cancel);
		}
		ao_componente.getActionMap().put(COMMAND_ASK_CANCEL, io_action_cancel);
	}
	
	@Override protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
	    	// The PIN-pad gets this transaction manager only when the shared client instance
	    	// exists and a PIN-pad is attached.
	    	if (VSPagueClient.io_hmp_instance != null && io_transaction_manager.io_client.PinpadGet() != null)
				io_transaction_manager.io_client.PinpadGet().TransactionManagerSet(io_transaction_manager);
			DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
			DalbeTorTransacaoComponenteManipular[] lo_lista_componentes = ao_lista_componentes;
			// Without a current transaction no datastore work is done, and the given components
			// are passed on without being configured.
			if(lo_transaction != null)
			{
				lo_transaction.id_periodo_online = io_transaction_manager.io_client.LogGet().TransactionResolveGet().id_periodo_online;
				lo_transaction.is_tipo = io_parameters.is_tipo;
				lo_transaction.TransacaoContaRelacaoSet(io_parameters.TransacaoContaRelacaoGet());
				try
				{
					// The datastore is reset to the current transaction before it is filtered by
					// type. User authentication runs only when the datastore requires user
					// identification and TEF is not hidden.
					io_transaction_manager.io_datastore.Reset(io_transaction_manager.TransactionGet());
					io_transaction_manager.io_datastore.TransacaoTipoFiltrar(io_parameters.is_tipo);
	
					if (io_transaction_manager.io_datastore.TransacaoUsuarioIdentificacaoColetaVerificar() && !io_transaction_manager.isTefOculto())
					{
						io_transaction_manager.UserAuthenticate();
					}
				}
				catch (RuntimeException ex)
				{
					// Runtime exceptions pass through unchanged; checked ones are wrapped so that
					// Inicializar throws only unchecked exceptions.
					throw ex;
				}
				catch (Exception ex)
				{
					throw new RuntimeException(ex);
				}
				boolean lb_contactless = false;
				try
				{
					// Contactless needs all three: a PIN-pad, contactless hardware on it, and
					// "Contactless" among the available card entry types. A configuration lookup
					// failure is printed and leaves the flag false.
					lb_contactless = (io_client.PinpadGet() != null && io_client.PinpadGet().ib_pinpad_hardware_contactless) && io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Contactless");
					if(io_client.PinpadGet() != null && io_client.PinpadGet().ib_pinpad_hardware_contactless) LOGGER.info(String.format("%s: %s", io_client.getClientId(), "O PIN-Pad tem hardware Contactless"));
					if(io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Contactless")) LOGGER.info(String.format("%s: %s", io_client.getClientId(), "Há mapas de bits Contactless"));
				}
				catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
				{
					ex.printStackTrace();
				}
				// When contactless applies, five components for value, card type and payment
				// options are placed before the caller's list, except for administrative
				// cancellation.
				if(lb_contactless && !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transaction.is_tipo))
					lo_lista_componentes = (DalbeTorTransacaoComponenteManipular[])VeSUtil.ArrayConcatenate(
							new DalbeTorTransacaoComponenteManipular[]
								{
									new VSPagueCampoTransacaoValorContactless()
									,new VSPagueListaTransacaoTipoCartao()
									,new VSPagueListaTransacaoNataxaPagamento()
									,new VSPagueListaTransacaoNataxaFinanciado()
									,new VSPagueCampoTransacaoNataxaParcelas()
								}
							,ao_lista_componentes
						);
				// Each component is configured with the manager in list order, prepended ones
				// first, before the parent builds the window from the list.
				int ln_index = 0;
				while(ln_index < lo_lista_componentes.length)
					lo_lista_componentes[ln_index++].Configurar(io_transaction_manager);
			}
			super.Inicializar(lo_lista_componentes);
	}
	
	/** Exibe a janela. */
	public void InternalShow()
	{
		try
		{
			// PIN-pad handling applies only when the datastore holds a transaction that needs card
			// number collection or is a phone recharge.
			if (io_transaction_manager.io_datastore.TransacaoGet() != null && (io_transaction_manager.io_datastore.CartaoNumeroColetaVerificar() || DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo)))
			{
				if (io_transaction_manager.io_client.PinpadGet() != null)
				{
					// The contactless state is reset to 0, and the PIN-pad is opened only if it is
					// not already connected.
					io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 0;
					try
					{
						if (!io_transaction_manager.io_client.PinpadGet().Connected())
							io_transaction_manager.io_client.PinpadGet().PP_Open();
					}
					catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
					{
						// If opening fails and the operator may go on without a PIN-pad, the
						// client's PIN-pad is cleared; otherwise the error is rethrown and wrapped
						// below.
						if (TransacaoSemPinpadContinuar())
							io_transaction_manager.io_client.PinpadSet(null);
						else
							throw ex;
					}
				}
				else if (DalbeTorWindowLoteColetar.is_tipo_transacao_lote != null || TransacaoSemPinpadContinuar())
				{
				}
				else
				{
					// Without a PIN-pad the flow goes on when a lot transaction type is set or the
					// operator agrees; only otherwise is this exception thrown.
					throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Operação cancelada");
				}
				// When there is exactly one component, it gets the focus directly.
				if (io_components.getComponents().length == 1)
				{
					io_components.getComponents()[0].requestFocus();
					VBI.Trace("io_components.getComponents()[0].requestFocus()");
				}
				
			}
			setVisible(DalbeTorClient.VISIBLE);
		}
		catch (Exception ex2)
		{
			// Every failure, including the PIN-pad ones above, reaches the caller as a
			// RuntimeException with no message of its own.
			throw new RuntimeException(null, ex2);
		}
	}
	
	private boolean TransacaoSemPinpadContinuar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Returns false only when typed entry ("Digitado") is available, the transaction needs a
		// PIN-pad, and the operator does not answer Yes to message 20 followed by the continue
		// question. If typed entry is unavailable or no PIN-pad is needed, it returns true without
		// asking; for example, a transaction that needs no PIN-pad always continues.
		if (io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Digitado") && !io_transaction_manager.TransacaoNaoNecessitaPinpadGet() && VBIWindowMessage.QuestionShow(io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(20), false).concat("\nDeseja continuar a operação sem PIN-Pad ?")) != VBIWindowMessage.YES_OPTION)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
