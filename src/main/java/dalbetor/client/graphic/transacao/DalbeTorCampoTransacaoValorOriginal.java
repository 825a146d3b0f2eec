/*
 * Money field for the original transaction amount. In a card confirmation, the value becomes the
 * parameters' maximum and the transaction's original amount; in other types it becomes both the
 * transaction's in_valor and its in_valor_original. Preparation sets a one-cent minimum and
 * renames the field for a Cielo cancellation with currency exchange. Validation maps error codes
 * to messages. Saving may consult the transaction log and abort the window on certain result
 * codes.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorCampoTransacaoValorOriginal extends DalbeTorCampoBaseDinheiroGenerico
	{
		public DalbeTorCampoTransacaoValorOriginal()
			{ super("Valor da Transação"); }
		@Override protected void DadoSet(VeSDecimal dado)
			{
				if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.TransactionGet().is_tipo))
					{
						DalbeTorTransacao transacao = io_transaction_manager.TransactionGet();
						ParametersGet().in_valor_maximo  = dado;
						transacao.in_valor_original      = dado;
					}
				else
					{
						DalbeTorTransacao transacao = io_transaction_manager.TransactionGet();
						io_transaction_manager.TransactionGet().in_valor = dado;
						transacao.in_valor_original = dado;
					}
			}
		@Override protected VeSDecimal FixedValueGet()
			{ return ParametersGet().in_valor_original; }
		@Override protected final void FixedValueSet(VeSDecimal value)
			{ ParametersGet().in_valor_original = value; }
		@Override public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
			{
				boolean coletar = isCollect();
				setVisible(DalbeTorClient.VISIBLE ? coletar : false);
				ValorMinimoSet(new VeSDecimal("0.01"));

				// Each link is null-checked before the Boolean flag is unboxed, so a missing
				// configuration simply keeps the default name.
				if(DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar())
						    && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
						    && io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet() != null
						    && io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao.ib_transacao_troca_moeda != null
						    && io_transaction_manager.DatastoreGet().ValorLojaRedeConfiguracaoGet().io_configuracao.ib_transacao_troca_moeda
			    	  )
				setName("Valor da Transação em Reais");

				if(coletar)
					{
						if(!isVisible() && FixedValueGet() == null)
							{
								DadoColetar("transacao_valor",".##");
								transferFocus();
							}

						super.PreConsistenciaFazer();
					}
			}
		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
			{
				// For a Cielo cancellation, any value at or below VALOR_MINIMO_DEFAULT signals
				// DalbeTorNoFocusChangeSign instead of raising a processing error.
				if(DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar())
						&& DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
						&& getVeSDecimal().compareTo(DalbeTorCampoBaseDinheiroGenerico.VALOR_MINIMO_DEFAULT) <= 0)
					throw new DalbeTorNoFocusChangeSign();

				try
					{
						super.DadoConsistir();
					}
				catch(DalbeTorProcessamentoException ex)
					{
						switch(ex.in_code)
							{
								// Codes 30101 and 30102 share one message. Any code not listed
								// here is rethrown unchanged.
								case 30101:
								case 30102:
									throw new DalbeTorProcessamentoException("VALOR INVÁLIDO",ex);
								case 30103:
									throw new DalbeTorProcessamentoException("VALOR EXCEDIDO",ex);
								default:
									throw ex;
							}
					}
			}
		@Override public final void DadoReset()
			{ super.DadoReset(); }
		@Override public final void DadoGravar() throws DalbeTorProcessamentoException
			{
				super.DadoGravar();

				// The log consult runs only after super.DadoGravar, so the amount has already been
				// stored first.
				if(io_transaction_manager.io_datastore.TransacaoConsultaLogVerificar())			
					{
						try
							{
								io_transaction_manager.TransactionLogConsult();
	
								// After a successful consult in a card confirmation, in_valor is
								// cleared.
								if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.TransactionGet().is_tipo))
									io_transaction_manager.TransactionGet().in_valor = null;
							}
						catch(DalbeTorException ex)
							{
								// Codes 18, 15, 13 and 17 record the exception on the transaction,
								// show "OPERAÇÃO NÃO PERMITIDA" and close the window.
								if( 18 == ex.in_code
								|| 15 == ex.in_code
								|| 13 == ex.in_code
								|| 17 == ex.in_code)
									{
										io_transaction_manager.TransactionGet().io_problem = ex;
										io_transaction_manager.io_client.new V$PagueClientWindowException(null, "OPERAÇÃO NÃO PERMITIDA", DalbeTorClient.VISIBLE, ex);
										DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
									}
							}
					}
			}
		@Override public boolean isCollect()
			{ return io_transaction_manager.io_datastore.TransacaoValorOriginalColetaVerificar(); }
	    /**
	     * Verifica se o tamanho é permitido. <br>
	     * 
	     * Em cancelamento com a rede Cielo, o campo aceita até 9 dígitos.
	     **/
	    @Override protected final boolean MaximoDigitosPermitido(String valorOriginal) 
	    	{ 
	    		// Because && binds tighter than ?:, the whole chain is the condition. Only when it
	    		// holds does the length limit apply, so "123456789" passes and a ten-character
	    		// value fails. Any null along the chain falls back to the superclass rule.
	    		return io_transaction_manager             != null 
	            && this.ParametersGet()                   != null 
	            && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(this.ParametersGet().is_tipo) 
	            && this.io_transaction_manager.DatastoreGet()  != null
	            && this.io_transaction_manager.DatastoreGet().ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO) ? valorOriginal.length() < 10 : super.MaximoDigitosPermitido(valorOriginal);
	    	}
	}
