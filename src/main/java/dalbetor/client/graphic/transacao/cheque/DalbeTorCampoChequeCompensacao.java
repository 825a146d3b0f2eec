/*
 * Abstract base for the compensation field of the last cheque, built with a minimum of 1 and a
 * maximum of 3 columns. DadoSet parses the text into a VeSInteger stored through
 * TransacaoChequeUltimoGet. PreConsistenciaFazer copies any stored value back into the text, so
 * the field shows what the cheque already holds before validation. Validation is the base class's,
 * with only its code-30101 error reworded.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

abstract public class DalbeTorCampoChequeCompensacao extends DalbeTorCampoBaseTextoGenerico
{
  public final static int IN_WIDTH_DEFAULT          = 28;
  public final static int IN_MIN_COLUMNS_DEFAULT    = 1;
  public final static int IN_MAX_COLUMNS_DEFAULT    = 3;
  public final static String IS_NAME_DEFAULT        = "Compensação :";
  
  public DalbeTorCampoChequeCompensacao( String as_texto )
  {
    super( IN_WIDTH_DEFAULT , IN_MIN_COLUMNS_DEFAULT , IN_MAX_COLUMNS_DEFAULT , as_texto , 1 , 0 , IS_NAME_DEFAULT );
  }
  
  public DalbeTorCampoChequeCompensacao()
  {
    this("");
  }

  @Override
  protected void DadoSet(String as_dado)
  {
    // Null or empty text stores null instead of being parsed; any other text goes through
    // VeSInteger as typed.
    this.io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().in_cheque_compensacao= (as_dado != null && as_dado.length() != 0 ? new VeSInteger( as_dado ) : null );
  }

  @Override
  public void DadoConsistir() throws DalbeTorProcessamentoException
  {
    try{ super.DadoConsistir(); }
    catch(DalbeTorProcessamentoException ex)
    {
      // Keeps code 30101 but rebuilds the message from entry 6, the field name and the minimum
      // columns; other errors propagate, and the no-focus-change sign is ignored.
      if( ex.in_code == 30101)
        throw new DalbeTorProcessamentoException
        (
          DalbeTorMessageOld.MessageGet( 6 ).toString(new Object[] { this.getName(), Integer.toString( this.MinimoColunasGet()) }), 30101);
      else
        throw ex;
    }
    catch(DalbeTorNoFocusChangeSign poException2) {}
  }

  @Override
  public void PreConsistenciaFazer()
  {
    VeSInteger ln_compensacao = this.io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().in_cheque_compensacao;
    // Only a non-null stored value overwrites the text; otherwise whatever the user typed stays in
    // place.
    if( ln_compensacao != null )
      this.setText( this.io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().in_cheque_compensacao.toString() );
  }
  
}
