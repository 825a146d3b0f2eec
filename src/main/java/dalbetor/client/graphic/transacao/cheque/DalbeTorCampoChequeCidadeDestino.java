/*
 * Final field for the destination city of the last cheque, stored unchanged through
 * TransacaoChequeUltimoGet. It is never collected, has no fixed value, and has an empty
 * PreConsistenciaFazer. It therefore skips the configuration-driven hiding and external gathering
 * the other cheque fields do. Validation is the base class's, with the code-30101 error reworded
 * to name this field and its minimum of 1 column.
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

final public class DalbeTorCampoChequeCidadeDestino extends DalbeTorCampoBaseTextoGenerico
{
  public final static int IN_WIDTH_DEFAULT          = 205;
  public final static int IN_MIN_COLUMNS_DEFAULT    = 1;
  public final static int IN_MAX_COLUMNS_DEFAULT    = 25;
  public final static String IS_NAME_DEFAULT        = "Cidade Destino";

  public DalbeTorCampoChequeCidadeDestino( String as_texto )
  {
    super( IN_WIDTH_DEFAULT , IN_MIN_COLUMNS_DEFAULT , IN_MAX_COLUMNS_DEFAULT , as_texto , 2 , 1 , IS_NAME_DEFAULT );
  }

  public DalbeTorCampoChequeCidadeDestino()
  {
    super( IN_WIDTH_DEFAULT , IN_MIN_COLUMNS_DEFAULT , IN_MAX_COLUMNS_DEFAULT , 2 , 1 , IS_NAME_DEFAULT );
  }

  @Override
  protected void DadoSet(String as_dado)
  {
    // The city goes into is_cheque_consultar_cidade of the last cheque, not of the cheque returned
    // by TransacaoChequeGet.
    this.io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().is_cheque_consultar_cidade = as_dado;
  }

  @Override
  public void DadoConsistir() throws DalbeTorProcessamentoException
  {
    try{ super.DadoConsistir(); }
    catch(DalbeTorProcessamentoException ex)
    {
      // Code 30101 is re-raised with the same code but with a message from entry 6, formatted with
      // the field name and minimum column count; any other processing error is rethrown as is.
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
  }

  @Override
  protected String FixedValueGet()
  {
    // Always null, and isCollect is always false, so the collection path is never taken for this
    // field.
    return null;
  }

  @Override
  public boolean isCollect() {
    return false;
  }

}
