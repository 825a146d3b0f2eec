/*
 * A read-only label that joins the transaction field flow: once Configurar has given it a
 * transaction manager, it can record and roll back the datastore state and pass focus on while the
 * processing window is visible. It checks nothing, saves nothing and offers no retype confirmation
 * or mask. Subclasses supply DadoSet, which DadoReset calls with null. The flow and focus methods
 * use the manager, so Configurar must run before them.
 */
package dalbetor.client.graphic;

import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import lib.graphic.VeSLabel;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class DalbeTorLabelGenerico extends VeSLabel implements DalbeTorComponentRetypeable {

	
	/**
	 * Stays -1 until FluxoSalvar stores the datastore's last saved state; FluxoRetroceder passes
	 * this value to Back.
	 */
	private int in_datastore_estado = -1;
	protected DalbeTorClientTransactionManager io_transaction_manager;
	protected String is_hint;

	
	public DalbeTorLabelGenerico() {
		// Starts with zero bounds; addNotify sets the real size.
		super(0, 0, 0, 0, null);
	}
	
	
	@Override
	public final void FluxoRetroceder() {
		try {
			this.io_transaction_manager.io_datastore.Back(this.in_datastore_estado);
		} catch (Exception ao_exception) {
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		}
	}

	
	@Override
	public final void FluxoSalvar() {
		in_datastore_estado = this.io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}

	
	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		if (ao_interface == null) {
			throw new IllegalArgumentException("ao_interface n\u00E3o pode ser null.");
		}
		this.io_transaction_manager = ao_interface;
	}

	
	/**
	 * Left empty because a label holds no user input to save.
	 */
	public void DadoGravar() throws DalbeTorProcessamentoException {
	}
	
	
	protected abstract void DadoSet(String ao_dado) ;
	
	
	@Override
	public void DadoReset() {
		// Only clears the bound data; the label's text is left as it is.
		this.DadoSet(null);
	}

	
	public void transferFocus() {
		if(this.io_transaction_manager.isJanelaProcessarVisible() == true) {
			DalbeTorTransactionFieldUtil.transferFocus(this);
		}
	}

	
	public String HintGet() {
		return is_hint;
	}

	
	/**
	 * Because transferFocus is called externally, create this to DalbeTorComponentRetypeable work right.
	 */
	protected final void InternalTransferFocus() {
		super.transferFocus();
	}


	@Override
	public JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[] { this };
	}
	
	
	@Override
	public JFormattedTextField ComponentToRetypeConfirmGet() { return null; }


	@Override
	public boolean ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes) {
		return false;
	}
	
	
	@Override
	public String getMask() { return null; }


	@Override
	public boolean isEditable() {
		return false;
	}

	
	@Override
	public void setEditable(boolean ab_editable) { }
	

	@Override
	public void addNotify() {
		super.addNotify();
		// Runs after super.addNotify so getGraphics has a context to measure with; the label is
		// then sized to fit its text.
		Rectangle2D lo_bounds = this.getGraphics().getFontMetrics().getStringBounds(
				this.getText(), 
				this.getGraphics()
		) ;
		this.setSize((int) lo_bounds.getWidth(), (int) lo_bounds.getHeight());
	}
	

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
	}


	@Override
	public void DadoConsistir() throws Exception, DalbeTorNoFocusChangeSign {
	}


} //class
