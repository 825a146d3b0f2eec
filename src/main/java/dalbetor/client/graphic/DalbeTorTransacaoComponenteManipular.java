/*
 * Defines the contract a transaction field fulfils. Many methods copy Swing component signatures,
 * so a JComponent subclass meets them through inherited methods. The rest are flow hooks:
 * Configurar binds the transaction manager, PreConsistenciaFazer prepares the field, DadoConsistir
 * validates it, DadoGravar writes it into the transaction and DadoReset clears it. FluxoSalvar and
 * FluxoRetroceder save and restore datastore state.
 */
package dalbetor.client.graphic;

import java.awt.Dimension;
import java.awt.event.FocusListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.exception.DalbeTorProcessamentoException;

public interface 
DalbeTorTransacaoComponenteManipular
{
	/**
	 * These signatures match those of java.awt.Component and JComponent, so implementers inherit
	 * them without extra code.
	 */
	void
	setEnabled(boolean 	ab_enabled);
	
	boolean
	isEnabled();
	
	boolean
	isEditable();
	
	void
	setEditable(boolean 	ab_editable);
	
	void
	requestFocus();
	
	void
	transferFocus();
	
	void
	setFocusable(boolean  ab_focusable);
	
	boolean
	isFocusable();
	
	boolean
	isFocusOwner();
	
	void
	setVisible(boolean ab_visible);
	
	boolean
	isVisible();
	
	abstract
	boolean
	isCollect();
	
	int
	getWidth();
	
	int
	getHeight();
	
	InputMap
	getInputMap(int an_condition);
	
	ActionMap
	getActionMap();
	
	void
	addFocusListener(FocusListener 	ao_listener);
	
	public
	void 
	PreConsistenciaFazer() 
	throws DalbeTorProcessamentoException;
	
	public
	void 
	FluxoRetroceder();
	
	public
	void 
	FluxoSalvar();
	
	void
	Configurar(DalbeTorClientTransactionManager		ao_interface)
	throws
	IllegalArgumentException;
	
	
	void
	DadoConsistir()
	throws
	Exception, DalbeTorNoFocusChangeSign;
	
	void
	DadoGravar()
	throws DalbeTorProcessamentoException;
	
	void
	DadoReset();

	public
	String		
	getName();
	
	public
	String
	HintGet();
	
	public
	JComponent[]
	ComponenteUsuarioInteracaoGet();
	
	public
	boolean
	ComponenteUsuarioInteracaoSet(JComponent[]	ao_componentes);
	
	public
	Dimension
	getSize();
}
