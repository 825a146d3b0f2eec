package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/** Obter dados de financiamento */
public class VSPagueClientTransacaoCartaoConsultaCrediario extends DalbeTorBotaoCartaoProcessar {

	/**
	 * Constructor
	 */
	public VSPagueClientTransacaoCartaoConsultaCrediario() {

		is_hint = "Consulta opções de Parcela";
	}

	/**
	 * Any exception, including one from the server exchange, is handed to TransactionCancel and
	 * not rethrown.
	 */
	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {

		// The transaction type is switched to the financing query before sending, through the
		// overridden TransactionToServerSendAndReceive.
		try {

			// Enviar a transação para o servidor
			TransactionToServerSendAndReceive();

			// Administrar transação
			DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

			// Aqui temos condição de controla via state business
			synchronized ( io_transaction_manager ) {

				// Status
				if ( lo_transaction != null )
					TransactionResultOnVideoShow();

			}

		} catch ( Exception ex ) {

			// Apresentar mensagem
			TransactionCancel( ex );
		}
	}

	/**
	 * The financing query is sent without collecting the cardholder's PIN.
	 */
	@Override
	protected final void SenhaPortadorColetar() throws Exception {

		// Não coleta
	}

	/**
	 * Ajusta campos inernos entre tipo de parametros e entrada
	 */
	@Override
	protected final void TransactionResultOnVideoShow() {

		// Recuperar valores orignais
		io_transaction_manager.DatastoreGet().StateRecovery( TransacaoConfiguracaoOriginalGet() );

		// Recuperar estado orignal da transação
		DalbeTorTransacao lo_data_store = io_transaction_manager.DatastoreGet().TransacaoGet();

		// Recuperar os dados do servidor
		if ( ParametersGet().is_resposta != null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains( ParametersGet().is_resposta ) )
			lo_data_store.TransacaoCrediarioSet( ParametersGet().TransacaoCrediarioGet() );

		// Não há dados, apresentar resultado
		else {

			// Apresentar mensagem
			super.TransactionResultOnVideoShow();

			// Reiniciar a tela interna
			io_transaction_manager.io_wn_processar.TransacaoComponentesFinalizar();
		}

		// Ajustar estado da transação apenas com produto ogirnal
		io_transaction_manager.TransactionSet( lo_data_store );
	}

	/** Apenas em pagamento crediario */
	@Override
	public final boolean isCollect() {

		// Devemos ter pagamento crediario
		return DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO.equals( ParametersGet().is_pagamento );
	}

	/**
	 * The button is always disabled. It is only made visible for crediário payments.
	 */
	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {

		// Visivel apenas quando coletado
		setVisible( isCollect() );

		// Desabilitar - Temos botão natural
		setEnabled( false );
	}

	/** Override */
	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception {

		// Trocar tipo da transação para consulta de financiamento
		TransacaoOriginalAlterar( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO, ParametersGet().is_transacao_produto );

		// Forçar envio
		ib_transaction_send = true;

		// Super
		super.TransactionToServerSendAndReceive();
	}
}
