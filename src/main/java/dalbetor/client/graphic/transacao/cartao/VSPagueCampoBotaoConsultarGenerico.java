/*
 * A button that, when the datastore reports a linked consultation, temporarily replaces the
 * current transaction with a consultation transaction built from the current parameters. It first
 * saves the datastore state. It then resets and filters the datastore for the consultation, sends
 * it to the server through the transaction manager, restores the saved state, and copies the
 * response fields back into the parameters. The button is always disabled, and it is hidden when
 * no consultation is linked. A missing or failed reply shows the error and aborts the window.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSMethod;

import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/** Enviar pedido de consulta ao servidor */
public class VSPagueCampoBotaoConsultarGenerico extends DalbeTorBotaoBaseGenerico {

	/**
	 * Constructor
	 */
	public VSPagueCampoBotaoConsultarGenerico() {

		// Super
		super( "Consultar" );
	}

	/**
	 * Efetuar a troca de tipo de transação ou recuperar o estado da transacao
	 * original
	 * 
	 * @param ao_state estado a recuperar, ou null para montar a transação de consulta
	 * @return transação de consulta, ou a transação atual ao recuperar o estado
	 * @throws Exception
	 */
	private DalbeTorTransacao TransacaoTrocar( DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarState ao_state, final String as_tipo_transacao,
			final String as_tipo_produto ) throws Exception {

		// Criar Objeto
		DalbeTorTransacao lo_transacao = ParametersGet();
		// A null state selects building the consultation; a non-null state selects restoring a
		// state captured earlier by the caller.
		if ( ao_state == null ) {
			// Ends the datastore's current transaction before the datastore is reset with the new
			// consultation transaction.
			io_transaction_manager.DatastoreGet().TransacaoFinalizar();
			lo_transacao = new DalbeTorTransacao( as_tipo_transacao, ParametersGet().in_sequencial_client );
			lo_transacao.TransacaoCartaoSet( ParametersGet().TransacaoCartaoGet() );

			// Copies network, product, amount, installments, payment, financer and submerchant
			// data, so the consultation describes the same sale as the original transaction.
			lo_transacao.is_rede = ParametersGet().is_rede;
			lo_transacao.is_transacao_produto = ParametersGet().is_transacao_produto;
			lo_transacao.in_parametro_sequencial = ParametersGet().in_parametro_sequencial;
			lo_transacao.in_valor = ParametersGet().in_valor;
			lo_transacao.in_parcelas = ParametersGet().in_parcelas;
			lo_transacao.is_pagamento = ParametersGet().is_pagamento;
			lo_transacao.is_financiado = ParametersGet().is_financiado;
			lo_transacao.is_transacao_submerchant_endereco = ParametersGet().is_transacao_submerchant_endereco;
			lo_transacao.is_transacao_submerchant_cnpj = ParametersGet().is_transacao_submerchant_cnpj;

			// The reset must happen before the filters below, because they narrow the
			// configuration of the reset datastore.
			io_transaction_manager.DatastoreGet().Reset( lo_transacao );

			// Limpar em relação a pesquisa me andamento
			try {

				// Vamos filtrar para consultar
				io_transaction_manager.DatastoreGet().TransacaoTipoFiltrar( as_tipo_transacao );
				// With no card in the parameters, the card filter receives a null number.
				io_transaction_manager.DatastoreGet().CartaoNumeroFiltrar(
						ParametersGet().TransacaoCartaoGet() != null ? ParametersGet().TransacaoCartaoGet().is_cartao_numero : null, true );

				// Filtrar Produto original
				if ( as_tipo_produto != null )
					io_transaction_manager.DatastoreGet().ProdutoFiltrar( as_tipo_produto );

				// Efetuar filtro de pagamento
				if ( ParametersGet().is_pagamento != null )
					io_transaction_manager.DatastoreGet().TransacaoPagamentoFormaFiltrar( ParametersGet().is_pagamento );

				// Filtro de financiador
				if ( ParametersGet().is_financiado != null )
					io_transaction_manager.DatastoreGet().TransacaoFinanciadorFiltrar( ParametersGet().is_financiado );

				// Vamos colocar a biblioteca de cartão
				if ( ParametersGet().TransacaoCartaoGet() != null ) {

					// Se houver pinpad
					DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
					// The entry-type filter runs only with a pinpad. Its flag is true when the
					// card nationality equals either EMV chip constant, when PadraoTIBCVerificar
					// is true, or when a magnetic card has a track 1 ending in "BRZ".
					if ( lo_pinpad != null )
						io_transaction_manager.DatastoreGet().CartaoEntradaTipoFiltrar( ParametersGet().TransacaoCartaoGet().is_entrada,
								lo_pinpad.StatisticalDataGet(), lo_pinpad.in_cartao_nacionalidade != null
										&& ( VeSPinpadCompartilhado.CARTAO_NACIONALIDADE_INTERNACIONAL_COM_CHIP_EMV.compareTo( lo_pinpad.in_cartao_nacionalidade ) == 0 || VeSPinpadCompartilhado.CARTAO_NACIONALIDADE_NACIONAL_COM_CHIP_EMV
												.compareTo( lo_pinpad.in_cartao_nacionalidade ) == 0 )
										|| lo_pinpad.PadraoTIBCVerificar()
										|| lo_pinpad.in_cartao_tipo == VeSPinpadCompartilhado.CARTAO_TIPO_MAGNETIC
												&& lo_transacao.TransacaoCartaoGet().ih_cartao_trilha1 != null
												&& new String( lo_transacao.TransacaoCartaoGet().ih_cartao_trilha1 ).endsWith( "BRZ" ),
								lo_pinpad );
				}

				// Efetuando Filtro
				io_transaction_manager.DatastoreGet().TransacaoFinalizar( io_transaction_manager.io_client, io_transaction_manager.io_client.PinpadGet() );

			} catch ( Exception ex ) {
				// A filter failure is printed and swallowed, so the consultation transaction is
				// still returned and sent.
				ex.printStackTrace();
			}
		} else {
			// On restore, lo_transacao keeps the parameters object read on entry, and the caller
			// ignores the returned value.
			io_transaction_manager.DatastoreGet().StateRecovery( ao_state );
			io_transaction_manager.TransactionSet( io_transaction_manager.DatastoreGet().TransacaoGet() );
		}

		// Retornar temporario
		return lo_transacao;
	}

	/**
	 * Chooses the financed-consultation type when the product contains the
	 * installment-consultation or crediario type, or when the crediario payment constant contains
	 * the payment. Otherwise it chooses the address-consultation type. For example, a product
	 * containing the crediario type yields the financed type.
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {

		// Sempre estará desabilitado
		setEnabled( false );

		// Coletar e consultar ou apenas desabilitar
		if ( isCollect() ) {

			// Alimentar campos necessarios para pesquisa
			final String ls_tipo_transacao = ( ParametersGet().is_transacao_produto.contains( DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS )
					|| ParametersGet().is_transacao_produto.contains( DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDIARIO ) || DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO
					.contains( ParametersGet().is_pagamento ) ) ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO : DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO;
			// The product is kept so the consultation can be filtered to the original product.
			final String ls_tipo_produto = ParametersGet().is_transacao_produto;

			// Alterar tipo original
			ParametersGet().is_tipo_original = ls_tipo_transacao;
			try {

				// Capturar estado das confgurações atual
				final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarState lo_state = io_transaction_manager.DatastoreGet().StateGet();
				// The state is captured before the swap, because the swap resets and refilters the
				// datastore.
				DalbeTorTransacao lo_transacao_consulta = TransacaoTrocar( null, ls_tipo_transacao, ls_tipo_produto );

				// Enviar transação
				io_transaction_manager.TransactionSet( lo_transacao_consulta );

				// The manager invokes TransactionSendReceive on io_client_to_server with the
				// consultation. The label shown is "Consultando" plus the transaction type, and
				// the reply replaces the local reference.
				lo_transacao_consulta = (DalbeTorTransacao)io_transaction_manager.ProcessAdd( new VeSMethod(
						io_transaction_manager.io_client_to_server, "TransactionSendReceive", new Class[] { DalbeTorTransacao.class } ), new Object[] { lo_transacao_consulta },
						Boolean.TRUE, "Consultando " + lo_transacao_consulta.is_tipo, null );

				// Verificando resposta
				if ( lo_transacao_consulta == null || lo_transacao_consulta.io_problem != null ) {
					// A null reply is treated as having no response, and a new exception is built
					// for the message.
					TransacaoCancelar( lo_transacao_consulta != null ? lo_transacao_consulta.io_problem : new Exception( "Estou por tempo de resposta TO" ) );
					// The saved state is restored even on failure, before returning.
					TransacaoTrocar( lo_state, null, null );
					return;
				}

				// Recuperar estado da transação original
				TransacaoTrocar( lo_state, null, null );

				// Guardar campos disponiveis
				ParametersGet().is_resposta = lo_transacao_consulta.is_resposta;
				// The response codes and screen texts are copied only after the original state has
				// been restored.
				ParametersGet().is_resposta_video = lo_transacao_consulta.is_resposta_video;
				ParametersGet().is_resposta_video_cliente = lo_transacao_consulta.is_resposta_video_cliente;

				// The confirmation screen and the first receipt copy are carried over only when
				// the server returned a confirmation screen.
				if ( lo_transacao_consulta.io_transacao_confirmacao_positiva_tela != null ) {
					ParametersGet().io_transacao_confirmacao_positiva_tela = lo_transacao_consulta.io_transacao_confirmacao_positiva_tela;
					ParametersGet().is_comprovante_primeira_via = lo_transacao_consulta.is_comprovante_primeira_via;
				}

			} catch ( Exception ex ) {
				// Any exception from the swap, the send or the copy shows the error and aborts the
				// window.
				TransacaoCancelar( ex );
			}

		} else
			setVisible( false );
	}

	/**
	 * Nothing to store, because the consultation results were already written into the parameters
	 * during pre-consistency.
	 */
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {

		// Não Faz Nada
	}

	/**
	 * Cancelar transação
	 */
	private final void TransacaoCancelar( final Throwable t ) {

		// Apresentar mensagem
		io_transaction_manager.io_client.new V$PagueClientWindowException( t );

		// Lidar com botão
		DalbeTorWindowProcessar.ComponentSendCommandToItsWindow( this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW );
	}

	/**
	 * Devemos coletar este botão
	 */
	@Override
	public final boolean isCollect() {

		// Defaults to not collected when the datastore check fails.
		boolean ib_collect = false;

		try {

			// Apenas quando houver consulta vinculada
			ib_collect = io_transaction_manager.DatastoreGet().TransacaoConsultaVinculadaVerificar();
		} catch ( DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex ) {

			// The check error is only printed, so the button stays hidden.
			ex.printStackTrace();
		}

		// Deve dar resposta
		return ib_collect;
	}
}
