package dalbetor.client.graphic.transacao.cartao;

import java.util.ArrayList;
import java.util.Set;

import lib.VBI;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/** Campo de entrada de cartão por pinpad */
public final class VSPagueCampoCartaoNumero extends DalbeTorCampoCartaoNumero {

	/**
	 * COnstrutores
	 */
	public VSPagueCampoCartaoNumero() {

		// Super
		super( 160, 11, 19 );
	}

	@Override
	public final void DadoConsistir() throws DalbeTorNoFocusChangeSign,
			DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {

		// Verificar se foi apresentado o leitor
		VBI.Trace( "a" );
		// The base validation runs only when a fixed value exists or text was typed. An empty
		// field falls through to the barcode check instead.
		if ( FixedValueGet() != null || getTextTrim().length() > 0 )
			super.DadoConsistir();

		// Ver se foi informado um codigo de barras e que a transação deu erro ou
		// continuar
		else if ( io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null
				&& ( "Código de Barras".equals( io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada_original )
						|| "Código de Barras".equals( io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada ) ) ) {

			// Apenas se for rede Cielo ou houver problema enviamos registros para
			// logs
			if ( io_transaction_manager.TransactionGet().io_problem != null
					|| io_transaction_manager.io_datastore.UniqueAcquirer( DalbeTorClientUtil.TRANSACAO_REDE_CIELO ) ) {

				// desconsiderar
				io_transaction_manager.TransactionGet().io_problem = null;

				// Tratar situação
				TransacaoLogConsultar();
			}
		}
	}

	/** Opção de ler QrCode */
	protected final static Object OPCAO_CODIGO_BARRA = "Ler QrCode";

	/**
	 * Ver coleta manual
	 */
	@Override
	protected final void OperacaoPerguntar() {

		Object lo_resposta;
		// This stays null if showing the pinpad message throws. The flow then goes to the
		// full-options dialog below, which reads io_st_cartao_entrada directly.
		Set<String> lo_st_cartao_entrada = null;

		VBI.Trace( "a" );

		try {

			// Ajustar mensagem do pinpad aguardando leitura
			MensagemPinpadApresentar( null );

			// Colocar
			lo_st_cartao_entrada = io_st_cartao_entrada;

		} catch ( Exception ex ) {

			ex.printStackTrace();
		}

		// Verificar se temos opcoes
		if ( lo_st_cartao_entrada != null && !lo_st_cartao_entrada.contains( "Digitado" ) && !lo_st_cartao_entrada.contains( "Código de Barras" ) ) {

			// Montar dialogo para só permitir leitura
			VBIMensagem mensagemOperador = new VBIMensagem( 0, VBIWindowMessage.YES_NO_OPTIONS );
			mensagemOperador.setMensagem( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 14 ), false ) );
			mensagemOperador.setOpcaoPadrao( VBIWindowMessage.YES_OPTION );

			// Only yes and no can come back here, so typing and barcode reading are not offered.
			lo_resposta = mensagemOperador( mensagemOperador );

		} else {

			// Montar dialogo com as opcoes de entrada
			VBIMensagem mensagemOperador = new VBIMensagem( 0,
					io_st_cartao_entrada.contains( "Código de Barras" ) ? new Object[] { VBIWindowMessage.YES_OPTION, VBIWindowMessage.NO_OPTION, OPCAO_CODIGO_BARRA, OPCAO_DIGITAR }
							: new Object[] { VBIWindowMessage.YES_OPTION, VBIWindowMessage.NO_OPTION, OPCAO_DIGITAR } );
			mensagemOperador.setMensagem( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 27 ), false ) );
			mensagemOperador.setOpcaoPadrao( VBIWindowMessage.YES_OPTION );

			lo_resposta = mensagemOperador( mensagemOperador );
		}

		// Encerrar coleta
		if ( lo_resposta == VBIWindowMessage.YES_OPTION )
			ColetaEncerrar();

		// Ou leitura de cartão
		else if ( lo_resposta == VBIWindowMessage.NO_OPTION ) {

			// Ler
			if ( io_transaction_manager.io_client.PinpadGet() != null )
				CartaoLer();

			else {

				// apresentar avisp
				ExcecaoApresentar( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 20 ), false ), null );

				// Fechar janela de coleta
				ColetaEncerrar();
			}
		} else if ( lo_resposta == OPCAO_CONTINUAR ) {

			// Marcar coleta
			ib_opcao_continuar = true;

			// Verificar se estão todos preenchidos
			AcaoContinuarVerificar();

		} else if ( lo_resposta == OPCAO_DIGITAR ) {

			// Coletar manual
			setFocusable( true );
			ib_cartao_ler = false;
			requestFocus();

		} else if ( lo_resposta == OPCAO_CODIGO_BARRA && io_transaction_manager.io_client.PinpadGet() != null ) {

			// Parar leitura do cartão
			setFocusable( false );

			// This is marked before filtering because DadoConsistir later uses it to recognise a
			// barcode entry when the field is empty.
			ParametersGet().TransacaoCartaoGet().is_entrada = "Código de Barras";

			ib_cartao_ler = false;
			try {
				// Manter apenas as configuracoes com entrada por codigo de barras
				DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
				int[][] ln_bit_index = io_transaction_manager.io_datastore.BitIndexGet();
				ArrayList<int[]> lo_vt_temp = new ArrayList<int[]>();

				// Each entry is a pair: index 0 selects io_cfg_parametro, and index 1 selects
				// io_valor_loja_bits within it. Only pairs whose is_cartao_entrada equals "Código
				// de Barras" are kept.
				for ( int ln_index = 0; ln_index < ln_bit_index.length; ln_index++ )
					if ( lo_cfg_data.io_cfg_parametro[ln_bit_index[ln_index][0]].io_valor_loja_bits[ln_bit_index[ln_index][1]].is_cartao_entrada != null
							&& lo_cfg_data.io_cfg_parametro[ln_bit_index[ln_index][0]].io_valor_loja_bits[ln_bit_index[ln_index][1]].is_cartao_entrada
									.equals( "Código de Barras" ) )
						lo_vt_temp.add( ln_bit_index[ln_index] );

				// When no configuration accepts barcode entry, the current index is left as it is
				// and never replaced by an empty list.
				if ( !lo_vt_temp.isEmpty() ) {

					io_transaction_manager.DatastoreGet().BitsIndexSet( lo_vt_temp );

					// Organizar conteudo com a nova variavel
					io_transaction_manager.DatastoreGet().IndexOrganizar();
				}

			} catch ( DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex ) {

				// A configuration lookup failure is only printed. The finally block still moves
				// focus on.
				ex.printStackTrace();

			} finally {

				// Continuar foco
				transferFocus();

				// Fechar
				if ( ParametersGet().io_problem != null )
					ColetaEncerrar();
			}
		}
	}
}
