/*
 * Swing text field that collects the RG number for an administration transaction and stores it in
 * the current transaction. Keystrokes are filtered and inserted text is upper-cased and
 * length-bounded. Before consistency checks, the datastore decides whether the field is collected
 * and shown. Saving runs the base save, then asks the datastore to filter.
 */
package dalbetor.client.graphic.transacao.administracao;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoNumeroRG
	extends DalbeTorCampoBaseTextoGenerico
{

	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.AdministracaoRGColetaVerificar();
	}

	public DalbeTorCampoAdministracaoNumeroRG()
	{
		super(
			158,
			0,
			15,
			0,
			0,
			"Número do RG" );
		this.setDocument( new UpperCaseDocument() );
		addKeyListener( new KeyAdapter() {
			public void keyTyped( KeyEvent key ) {
				char ls_key = key.getKeyChar();			 
				// Consuming the event drops punctuation and symbols; spaces stay allowed.
				if ( ! ( Character.isLetterOrDigit(ls_key) || Character.isWhitespace(ls_key) ) ) key.consume();
			}
		} );
	}

	protected void DadoSet( String as_dado )
	{
		// Null or blank input is stored as null rather than as an empty string.
		io_transaction_manager.TransactionGet().is_numero_rg = as_dado == null || as_dado.trim().length() == 0 ? null : as_dado;
	}

	// Accepts only letters, digits and whitespace, converted to upper case
	private class UpperCaseDocument extends PlainDocument {
		public void insertString(int an_length, String as_character, AttributeSet ao_attribute) throws BadLocationException {
			// The check is on the insert offset, so if MaximoColunasGet() returns 15, typing at
			// offset 15 is ignored.
			if ( an_length < MaximoColunasGet() )
				super.insertString(an_length, as_character.toUpperCase(), ao_attribute);
		}
	}	

	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();
		// Runs only after the base save has completed.
		io_transaction_manager.io_datastore.AdministracaoRGFiltrar();
	}

	public void PreConsistenciaFazer()
		throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = this.isCollect();	
		if ( DalbeTorClient.VISIBLE )
		{
			this.setVisible( lb_coletar );
		} else {
			this.setVisible( false );
		}
		if ( lb_coletar )
		{
			is_hint = "(Apenas números e/ou letras)";
			// A hidden field with no fixed value is collected as null and skipped via focus
			// transfer.
			if ( ! this.isVisible() && this.FixedValueGet() == null )
			{
				this.DadoColetar(	null,	null );
				this.transferFocus();
			}
		}
	}

	public void DadoConsistir()
		throws DalbeTorProcessamentoException
	{
		// With a minimum of 0, blank text throws 30101 while "A" passes.
		if ( this.getText().trim().length() <= this.MinimoColunasGet() )
		{
			throw new DalbeTorProcessamentoException(
				"Campo (" + this.getName() + ") obrigatório",
				30101 );
		}
	}

	protected String FixedValueGet()
	{
		return ParametersGet().is_numero_rg;
	}
}
