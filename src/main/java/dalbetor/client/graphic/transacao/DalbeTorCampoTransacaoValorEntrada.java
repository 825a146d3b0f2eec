/*
 * Money field for the down payment ("Valor da Entrada"), stored in the transaction's
 * in_valor_entrada. Preparation limits the field to the range from the configured minimum up to
 * one cent below the total amount. Validation checks the entered value against the minimum and the
 * transaction's in_valor. Error code 30102 is replaced by a network-specific message.
 */
package dalbetor.client.graphic.transacao;

import lib.VeSUtil;
import lib.type.VeSDecimal;
import lib.type.VeSNumber;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransactionFieldUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoValorEntrada extends DalbeTorCampoBaseDinheiroGenerico
	{
		public DalbeTorCampoTransacaoValorEntrada()
			{ this("Valor da Entrada", null); }
		public DalbeTorCampoTransacaoValorEntrada(String nameDefault, String texto)
			{ super(DalbeTorCampoBaseDinheiroGenerico.VALOR_MINIMO_DEFAULT, DalbeTorCampoBaseDinheiroGenerico.VALOR_MAXIMO_DEFAULT,texto, nameDefault); }
		@Override protected VeSDecimal FixedValueGet()
			{ return ParametersGet().in_valor_entrada; }
		@Override protected final void FixedValueSet(VeSDecimal value)
			{ ParametersGet().in_valor_entrada = value; }
		@Override protected void DadoSet(VeSDecimal dado)
			{ io_transaction_manager.TransactionGet().in_valor_entrada = dado; }
		@Override public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
			{
				try
					{
						super.DadoConsistir();

						String                 nome  = getName();
						// Parses the displayed text again with the "0,00" pattern, so the range
						// check uses what the user typed.
						VeSDecimal valor = new VeSDecimal(getText(),false,"0,00");

						// Message 1 is formatted with the name, the minimum and the total, message
						// 4 with the minimum and message 5 with the total.
						DalbeTorTransactionFieldUtil.IntervaloVerificar(valor,ValorMinimoGet(),io_transaction_manager.TransactionGet().in_valor,
								DalbeTorMessageOld.MessageGet(1).toString(nome,ValorMinimoGet(),VeSNumber.format(io_transaction_manager.TransactionGet().in_valor)),
								DalbeTorMessageOld.MessageGet(4).toString(nome,ValorMinimoGet()),
								DalbeTorMessageOld.MessageGet(5).toString(nome,VeSNumber.format(io_transaction_manager.TransactionGet().in_valor)));
					}
				catch(DalbeTorProcessamentoException ex)
					{
						if(ex.in_code == 30102)
						{
							throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.
								RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(10),true).toString(),ex);
						}
						// Any other code is rethrown unchanged.
						throw ex;
					}
			}
		@Override public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
			{
				boolean coletar = isCollect();
				setVisible(DalbeTorClient.VISIBLE ? coletar : false);

				if(coletar)
					{
						VeSDecimal maximoParametrizado = io_transaction_manager.io_datastore.ValorEntradaMaximoGet();
						// The maximum is the total minus one cent, capped by the configured
						// maximum when one exists. For example, a total of 100.00 with a
						// configured 50.00 gives 50.00; with no configured value it gives 99.99.
						ValorMaximoSet((VeSDecimal) VeSUtil.min(io_transaction_manager.TransactionGet().in_valor.subtract(0.01),maximoParametrizado != null? maximoParametrizado : io_transaction_manager.TransactionGet().in_valor.subtract(0.01)));
						ValorMinimoSet(io_transaction_manager.io_datastore.ValorEntradaMinimoGet());

						// When hidden and with no preset value, the value is collected with the
						// ".##" format and focus passes on.
						if(!isVisible() && FixedValueGet() == null)
							{
								DadoColetar(null, ".##");
								transferFocus();
							}
						super.PreConsistenciaFazer();
					}
			}
		@Override public boolean isCollect()
			{
				boolean collect = false;
				// A configuration lookup failure is printed and the field is treated as not
				// collected.
				try { collect = io_transaction_manager.io_datastore.ValorEntradaColetaVerificar(); }
				catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) { ex.printStackTrace(); }
				return collect;
			}
	}
