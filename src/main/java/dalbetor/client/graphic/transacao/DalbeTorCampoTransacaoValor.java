/*
 * Money field for the main transaction amount. Its value is written to the current transaction's
 * in_valor. PreConsistenciaFazer sets visibility and the allowed range from the datastore, and
 * collects the value without input when the field is hidden. In a cancellation where partial
 * cancellation is not permitted, it instead shows the original amount, locked. DadoConsistir
 * checks the cancellation amount, turns lower-level error codes into short messages and applies
 * the contactless upper limit. DadoGravar then filters the datastore by the saved amount.
 */
package dalbetor.client.graphic.transacao;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoValor extends DalbeTorCampoBaseDinheiroGenerico
	{
		public static final String NAME_VALOR_CANCELAMENTO = "Valor Cancelamento";
        public DalbeTorCampoTransacaoValor(String name)
			{
				super(null, name);
				Inicializar();
			}
		public DalbeTorCampoTransacaoValor()
			{ this("Valor"); }
		private void Inicializar()
			{
				// Sets a starting floor of one cent. When the field is collected,
				// PreConsistenciaFazer replaces it with the datastore minimum.
				ValorMinimoSet(new VeSDecimal(0.01, true));
			}
		@Override protected void DadoSet(VeSDecimal dado)
			{
				// Writes the transaction's in_valor, which TransacaoValorFiltrar later passes to
				// the datastore.
				io_transaction_manager.TransactionGet().in_valor = dado;
			}
		@Override public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
			{
				// Read once, so that both catch blocks below apply the same rule about closing the
				// window.
				boolean cancelamentoParcial
						= io_transaction_manager.io_datastore.TransacaoValorCancelamentoParcialPermitir();
				try
					{
						// The cancellation amount is checked only for the administrative cancel
						// type. On failure, the window is closed only if partial cancellation is
						// not allowed, and the field is always set back to zero before rethrowing.
						if(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
							io_transaction_manager.io_datastore.TransacaoValorCancelamentoVerificar(getVeSDecimal());
					}
				catch (DalbeTorProcessamentoException exProcessamento)
					{
						if(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
							&& !cancelamentoParcial)
							DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowTransacaoProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);

						setVeSDecimal(VeSDecimal.ZERO);
						throw new DalbeTorProcessamentoException(exProcessamento);
					}
				// A Cielo cancellation with an amount of zero or less signals
				// DalbeTorNoFocusChangeSign instead of raising a processing error.
				if(DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()) 
						&& DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
						&& getVeSDecimal().compareTo(0L) <= 0)
					throw new DalbeTorNoFocusChangeSign();

				try
					{
						super.DadoConsistir();

						// The contactless limit applies only when a card is attached and its entry
						// mode equals "Contactless", ignoring case.
						if(	io_transaction_manager.TransactionGet().TransacaoCartaoGet()!=null 
								&& "Contactless".equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada))
								LimiteSuperiorSemContatoConsistir(getVeSDecimal()); // Consistência no Valor Excedido ou Acima do permitido
					}
				catch(DalbeTorProcessamentoException exProcessamento)
					{
					
						switch(exProcessamento.in_code)
							{
								// Codes 30101 and 30103 are rethrown with a short message. Code
								// 30102 also zeroes the field and may close the window, following
								// the same rule as the cancellation check above.
								case 30101:
									throw new DalbeTorProcessamentoException("VALOR INVÁLIDO\n", exProcessamento);
								case 30102:
									if(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
											&& !cancelamentoParcial)
										DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowTransacaoProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);

									setVeSDecimal(VeSDecimal.ZERO);
									throw new DalbeTorProcessamentoException("VALOR INVÁLIDO\n", exProcessamento);
								case 30103:
									throw new DalbeTorProcessamentoException("VALOR EXCEDIDO\n", exProcessamento);

								// Valor acima do limite permitido para cartão sem contato
								case 30104:
									// With a visible client, code 30104 is not rethrown. The
									// pinpad shows the limit text, an exception window opens and
									// the process window resets. Without a visible client, message
									// 109 is thrown instead.
									io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
									if(DalbeTorClient.VISIBLE)
									{
										try 
										{
											io_transaction_manager.io_client.PinpadGet().PP_Display(
													io_transaction_manager.io_client.PinpadGet().DisplayFormatar("EXCEDE LIMITE\nSEM CONTATO"));
										} 
										catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException e) 
										{
											// A pinpad display failure is only printed, so the
											// exception window and the reset still happen.
											e.printStackTrace();
										}
										io_transaction_manager.io_client.new V$PagueClientWindowException(null,	null, Boolean.TRUE,	exProcessamento);
										DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowTransacaoProcessar.COMMAND_RESET_WINDOW_PROCESS);
										
									} 
									else 
									{
										throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(109).toString());
									}
									break;
						    }
					}
			}
		@Override public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
			{
				// Runs first so that any suffix is added to the field name before the rest of the
				// preparation.
				PreAutorizacaoNomeCampoAlterar();

				boolean coletar = isCollect();
				boolean cancelamentoParcial
						= io_transaction_manager.io_datastore.TransacaoValorCancelamentoParcialPermitir();

				// Without a visible client, the field is always hidden, even when it is collected.
				if(DalbeTorClient.VISIBLE)
					setVisible(coletar);
				else
					setVisible(false);

				if(coletar)
					{
						ValorMinimoSet(io_transaction_manager.io_datastore.TransacaoValorMinimoGet());
						ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoValorMaximoGet());

						// A hidden field reads "transacao_valor" with the ".##" format and passes
						// focus on. When partial cancellation is allowed, this happens even if a
						// preset value exists.
						if(!isVisible() && (FixedValueGet() == null || cancelamentoParcial))
							{
								DadoColetar("transacao_valor",".##");
								transferFocus();
							}

						// The superclass preparation is skipped when partial cancellation is
						// allowed.
						if(!cancelamentoParcial)
							super.PreConsistenciaFazer();
					}
				else if(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
						&& !io_transaction_manager.io_datastore.TransacaoValorCancelamentoParcialPermitir()
						
						&& (io_transaction_manager.TransactionGet().TransacaoCartaoGet() == null
							|| !"Código de Barras".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada_original))
						
						&& io_transaction_manager.TransactionGet().in_valor_original != null)
					{
						// This branch handles a full cancellation that is not by barcode and has a
						// known original amount. It shows that amount, disabled, under the
						// datastore limits.
						if(DalbeTorClient.VISIBLE)
							setVisible(true);

						setVeSDecimal(io_transaction_manager.TransactionGet().in_valor_original);
						setEnabled(false);
						ValorMinimoSet(io_transaction_manager.io_datastore.TransacaoValorMinimoGet());
						ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoValorMaximoGet());
					}
				// Runs last, so with best rate enabled and a preset value, the field ends up
				// hidden whatever was decided above.
				if(io_transaction_manager.io_datastore.MelhorTaxaHabilitar() && FixedValueGet()!=null)
					setVisible(false);
			}
		private final void PreAutorizacaoNomeCampoAlterar()
			{
				if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR.equals(ParametersGet().is_tipo) 
						|| DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(ParametersGet().is_tipo)
						|| DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals(ParametersGet().is_tipo))
					{
						String[] partesTransacaoNome = ParametersGet().is_tipo.split(" ");
						// Appends the last space-separated word of the type to the name. For
						// example, a type "A B C" turns "Valor" into "Valor C".
						setName(getName() + " " + partesTransacaoNome[partesTransacaoNome.length-1]);
					}
			}
		@Override protected VeSDecimal FixedValueGet()
			{ return ParametersGet().in_valor; }
		@Override protected final void FixedValueSet(VeSDecimal value)
			{
				// Replaces only a value already preset in the parameters. If in_valor was null, it
				// stays null.
				if(ParametersGet().in_valor != null)
					ParametersGet().in_valor = value;
			}
		@Override public void DadoGravar() throws DalbeTorProcessamentoException
			{
				super.DadoGravar();
				// Runs after super.DadoGravar and filters with the transaction's in_valor as it
				// stands at that point.
				TransacaoValorFiltrar();
			}
		protected void TransacaoValorFiltrar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
			{
				io_transaction_manager.DatastoreGet().TransacaoValorFiltrar(io_transaction_manager.TransactionGet().in_valor);
			}
		@Override public boolean isCollect()
			{ return io_transaction_manager.io_datastore.TransacaoValorColetaVerificar(); }
	}
