/*
 * Field for the cheque holder's CNPJ or CPF. The text is checked by VeSUtil.CnpjCpfConsistir and
 * then by the base class, and the raw value is stored on the current transaction's cheque.
 * Visibility and external collection follow configuration. A value already on the transaction
 * counts as fixed, which prevents a second collection.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.VeSUtil;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoChequeCNPJ extends DalbeTorCampoBaseTextoGenerico
{
	
  public DalbeTorCampoChequeCNPJ(String as_texto)
  {
    super( 150 , 11 , 14 , as_texto , 1 , 0 , "CNPJ / CPF ");
  }

  public DalbeTorCampoChequeCNPJ()
  {
	  this("");
  }

  @Override
  protected void DadoSet(String as_dado)
  {
    // Stored exactly as received, with no trimming or null conversion.
    this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cnpj_cpf= as_dado;
  }

  @Override
  public void DadoConsistir() throws DalbeTorProcessamentoException
  {
    // Validation runs on the trimmed text. An empty result from the helper is treated as invalid
    // and raised with code 30106, while any other result passes on to the base checks.
    String ls_cnpj_cpf = VeSUtil.CnpjCpfConsistir(this.getText().trim() );
          
    if( !ls_cnpj_cpf.isEmpty() )
      try { super.DadoConsistir(); } catch(DalbeTorNoFocusChangeSign poException2) {}
    else
      throw new DalbeTorProcessamentoException("CNPJ/CPF invalido favor informar novamente ...", 30106);
  }

  @Override
  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    boolean lb_coletar = this.isCollect();
    // Hidden whenever the client-wide VISIBLE flag is off, even when collection is configured.
    if( DalbeTorClient.VISIBLE )
      this.setVisible(lb_coletar);
    else
      this.setVisible(false);
    
    if( lb_coletar )
    {
    	// Collection under "transacao_cnpj_cpf" happens only for a hidden field with no value
    	// already on the transaction, then focus moves to the next component.
    	if ( !this.isVisible() && this.FixedValueGet() == null)
    	{
    		this.DadoColetar("transacao_cnpj_cpf", null);
    		this.transferFocus();
    	}
      super.PreConsistenciaFazer();
    }
  }

  @Override
  protected String FixedValueGet()
  {
	  return this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cnpj_cpf;
  }
    
  @Override
  public boolean isCollect(){
  	// A failed configuration lookup is only printed and leaves this false, so the field is not
  	// collected.
  	boolean lb_cep_cnpj_coletar = false;
  	
  	try{
  		lb_cep_cnpj_coletar = this.io_transaction_manager.io_datastore.TransacaoChequeCPFCNPJColetaVerificar();
  	}
  	catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}
  	
  	return lb_cep_cnpj_coletar;
  }
}
