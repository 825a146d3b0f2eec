/*
 * Timer-driven Swing button that takes part in the transaction field flow as if it were an input
 * field. It reports itself as its own single interaction component and treats "editable" as
 * "enabled". On FluxoSalvar it records the datastore state, and on FluxoRetroceder it rolls back
 * to that state. Configurar must run before the flow, parameter or message methods, because each
 * of them goes through io_transaction_manager.
 */
package dalbetor.client.graphic;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

import lib.graphic.button.VBIButtonTimer;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.IVBIMensagem;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorTransacao;

public abstract class DalbeTorBotaoBaseGenerico
							extends
								VBIButtonTimer
							implements
								DalbeTorTransacaoComponenteManipular,
								IVBIMensagem {
	
	public final static int 		WIDTH_DEFAULT 			= 90,
									HEIGHT_DEFAULT 			= 25;
		
	/**
	 * Datastore state captured by FluxoSalvar and handed to Back on rollback; it stays 0 until the
	 * first save.
	 */
	private int 					in_datastore_estado 	;
	
	protected String 				is_hint 				;
	
	protected DalbeTorClientTransactionManager 			io_transaction_manager	;

	@Override
	public synchronized void addKeyListener(KeyListener ao_key_listener) {
		super.addKeyListener(ao_key_listener);
		// The button also runs the listener's next-field action when clicked, so keyboard and
		// click advance the flow the same way.
		if (ao_key_listener instanceof DalbeTorTransactionFieldUtil.KeyToGoNextFieldListener) {
			addActionListener(((DalbeTorTransactionFieldUtil.KeyToGoNextFieldListener) ao_key_listener).io_action);
		}
	}
		
	public DalbeTorBotaoBaseGenerico(final String as_text, final ActionListener ao_evento) {
		super(0, 0, WIDTH_DEFAULT, HEIGHT_DEFAULT, as_text, null, ao_evento);
	}
		
	public DalbeTorBotaoBaseGenerico(final String as_text) {
		this(as_text, null);
	}

	@Override
	public final JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[] {this};
	}
	
	@Override
	public final boolean ComponenteUsuarioInteracaoSet(final JComponent[] aao_componentes) {
		// The component list cannot be replaced; false reports the request as refused.
		return false;
	}
	
	@Override
	public void DadoReset() {
		
	}

	@Override
	public void FluxoRetroceder() {
		try {
			io_transaction_manager.io_datastore.Back(in_datastore_estado);
		} catch (final Exception ao_exception) {
			// A rollback failure is wrapped in the client window exception rather than propagated
			// to the caller.
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		}
	}

	@Override
	public void FluxoSalvar() {
		in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}

	@Override
	public void PreConsistenciaFazer() throws 	DalbeTorProcessamentoException {

	}

	@Override
	public void DadoConsistir() throws Exception, DalbeTorNoFocusChangeSign {
		
	}
	
	@Override
	public boolean isEditable() {
		// Editability mirrors the enabled state, so disabling the button also makes it read as
		// non-editable.
		return this.isEnabled();
	}
	
	@Override
	public void setEditable(boolean ab_editable) {
		this.setEnabled(ab_editable);
	}

	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		if (ao_interface == null) {
			throw new IllegalArgumentException("ao_interface não pode ser null.");
		}
		io_transaction_manager = ao_interface;
	}

	protected void ParametersSet(DalbeTorTransacao ao_parameters) {
		io_transaction_manager.TransactionSet(ao_parameters);
	}

	protected DalbeTorTransacao ParametersGet() {
		return io_transaction_manager.TransactionGet();
	}
	
	@Override
	public String HintGet() {
		return is_hint;
	}
	
	@Override
	public Object mensagemOperador(VBIMensagem ao_mensagem) {
		return io_transaction_manager.io_client_to_server.getAutomationInteraction().mensagemOperador(ao_mensagem);
	}
}
