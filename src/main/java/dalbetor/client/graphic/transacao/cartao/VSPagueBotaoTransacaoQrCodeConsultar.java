package dalbetor.client.graphic.transacao.cartao;

import image.VBIImage;

import java.util.Set;
import java.util.TreeSet;

import lib.VBI;
import lib.VeSUtil;
import lib.graphic.window.VeSWindowProgress;
import lib.thread.VBIThread;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.VSPagueCodigoBarraMostrar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueBotaoTransacaoQrCodeConsultar extends DalbeTorBotaoCartaoProcessar {
	private static final String TRANSACAO_RESPOSTA_QR_EXPIRADO = "EXP";
	private static final String TRANSACAO_MENSAGEM_QR_EXPIRADO = "Transação Negada. Qr-Code Expirado";

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		super.PreConsistenciaFazer();
		
		setVisible(isCollect());
		setEnabled(false);
	}
	
	@Override
	protected final void TransactionResultOnVideoShow() {
		// Se a tranasação tem uma configuração original.		
		if (TransacaoConfiguracaoOriginalGet() != null) {
			super.TransactionResultOnVideoShow();
		} // if (TransacaoConfiguracaoOriginalGet() != null) {
	} // protected final void TransactionResultOnVideoShow () {
	
	private final String [] TransacaoHabilitadaVerificar (String as_tipo_transacao, String as_cartao_entrada) {
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet();
		Set<String> lo_st_transacos = new TreeSet<String>();
		
		// Procura no mapa de parametros.
		for (int ln_parametro = 0; ln_parametro < lo_cfg_data.io_cfg_parametro.length; ln_parametro++) {
			// Procura no mapa de bits.
			for (int ln_mapa_bits = 0; ln_mapa_bits < lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits.length; ln_mapa_bits++) {
				
				// Se o bit foi habilitado e pe do tipo original.
				if (lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao != null &&
					as_tipo_transacao.equals (lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao) && 
					(as_cartao_entrada == null || as_cartao_entrada.equals (lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_cartao_entrada))) {
					
					lo_st_transacos.add (lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao);
				} // if (lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao != null && 
			} // for (int ln_mapa_bits = 0; ln_mapa_bits < lo_cfg_data.io_cfg_parametro [ln_parametro].io_valor_loja_bits.length; ln_mapa_bits++) {							
		} // for (int ln_parametro = 0; ln_parametro < lo_cfg_data.io_cfg_parametro.length; ln_parametro++) {
		
		return lo_st_transacos.toArray (new String [lo_st_transacos.size ()]);
	} // private final String [] TransacaoHabilitadaVerificar (String as_tipo_transacao, String as_cartao_entrada) {

	@Override
	protected void TransactionToServerSendAndReceive() throws Exception {
		ParametersGet ().io_problem = null;
		try {
			DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();

			// Local onde a janela é definida.
			final VeSWindowProgress lo_window_qrcode_baixar = new VeSWindowProgress(ParametersGet().is_tipo, null, "Baixa o QrCode gerado pelo V$PagueServer...", false, true);
			try {
				lo_window_qrcode_baixar.ThreadExecute(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							lo_window_qrcode_baixar.ProgressMessageSet ("Realizando download do QRCode, aguarde..");
							
							// Só entra se a consulta por código de barras estiver habilitada.
							if (TransacaoHabilitadaVerificar (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR, "Código de Barras").length > 0) {
								// Se estiver cancelando a transação.
								if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo)) {
									// Filtra os bits da transação de cancelamento.
									io_transaction_manager.io_datastore.TransacaoCancelamentoFiltrarBits (io_transaction_manager.TransactionGet ());
								} // if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo)) {
								else {
									// Recuipra a transação de cartão.
									DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet ().TransacaoCartaoGet ();

									if (lo_transacao_cartao != null && lo_transacao_cartao.is_tipo == null) {
										lo_transacao_cartao.is_tipo = io_transaction_manager.DatastoreGet ().ConfiguracaoDataGet ().io_cfg_parametro [io_transaction_manager.io_datastore.BitIndexGet ()[0][0]].io_valor_loja_bits [io_transaction_manager.io_datastore.BitIndexGet ()[0][1]].is_tipo_cartao;
									} // if (lo_transacao_cartao != null && lo_transacao_cartao.is_tipo == null) {
								} // else {
								
								// Altera a transação para consulta.
								TransacaoOriginalAlterar (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR, ParametersGet ().is_transacao_produto);
							} // TransacaoHabilitadaVerificar (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR, "Código de Barras").length > 0) {
							
							if (lo_pinpad != null) {
								lo_pinpad.PP_Display(lo_pinpad.DisplayFormatar ("DOWNLOAD DO\nQRCODE ..."));
							} // if (lo_pinpad != null) {
							
							// Envia a trasação.
							TransactionToServerSendAndReceiveInternal ();
							
						} catch (Exception ex) {
							VBI.Trace("Ocorreu problemas ao realizar o Download do QRCode.");
							ex.printStackTrace();
						}
						
					}
				});
			}catch (Exception ex) {
				VBI.Trace(ex.getMessage());
			} finally {
				if (lo_pinpad != null) {
					lo_pinpad.PP_Display(lo_pinpad.DisplayFormatar("DOWNLOAD\nCOMPLETO."));
				}// if (lo_pinpad != null) {
				
				if (ParametersGet().TransacaoQrCodeGet() != null && ParametersGet().TransacaoQrCodeGet().QrCodeGet() != null) {
					lo_window_qrcode_baixar.ProgressMessageSet("Download realizado com sucesso, carregando imagem..");
				}
				VBI.Trace("Recebeu a transação de download de QrCode");
			}

			if (ib_transaction_received) {
				DalbeTorTransacao transacao = io_transaction_manager.TransactionGet();

				// Se poder prosseguir com o processamento do cartão, ou seja a transação foi aprovada.
				if (ib_transacao_aprovada) {
					transacao.is_codigo_barra = (transacao.TransacaoQrCodeGet() != null && transacao.TransacaoQrCodeGet().CheckSumGet() != null) ? transacao.TransacaoQrCodeGet().CheckSumGet(): null;
					
					// Atualiza o qr-code.
					transacao.ih_codigo_barra = (transacao.TransacaoQrCodeGet() != null && transacao.TransacaoQrCodeGet().QrCodeGet() != null) ? VeSUtil.ByteToBase64(ParametersGet ().TransacaoQrCodeGet().QrCodeGet()) : null;
					
					// Valida as condições necessárias para a continuidade do processamento do código de barras.
					if (transacao.in_codigo_barra != null || transacao.is_codigo_barra != null || transacao.ih_codigo_barra != null) {

						VBIImage lo_qrcode_pinpad = null;
						// Tamanho do qr-code no pinpad.
						int ln_qrcode_size_pinpad = 240;

						if (transacao.ih_codigo_barra != null) {
							lo_qrcode_pinpad = VBIImage.ImageCreate(VeSUtil.Base64ToByte (transacao.ih_codigo_barra), ln_qrcode_size_pinpad, ln_qrcode_size_pinpad);
						} // if (transacao.ih_codigo_barra != null) {

						VSPagueCodigoBarraMostrar lo_codigo_barra = new VSPagueCodigoBarraMostrar (
							io_transaction_manager, 
							ParametersGet ().TransacaoQrCodeGet () != null ? ParametersGet ().TransacaoQrCodeGet ().in_tempo_exibicao : new VeSInteger(0L), 
							false, 
							lo_qrcode_pinpad
						);

						lo_codigo_barra.Run(new VeSMethod(this, "TransactionSendReceive", null));
					} // if (transacao.in_codigo_barra != null || transacao.is_codigo_barra != null || transacao.ih_codigo_barra != null) {
					else {
						throw new DalbeTorProcessamentoException(
							"Transação \"" + transacao.is_tipo + "\" sem as informações necessárias para continuar."
						);
					} // else.
				} // if (ib_transacao_aprovada) {
			} // if (ib_transaction_received) {
		} catch (Exception ex) {
			io_transaction_manager.TransactionGet().is_resposta = (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(io_transaction_manager.TransactionGet().is_resposta)) ? "EX" : io_transaction_manager.TransactionGet().is_resposta;

			io_transaction_manager.TransactionGet().io_problem = ex;
		} finally {
			TransacaoFluxoFinalizar();
			
			// Se a transação está em desfaze.
			if (
				"078".equals (ParametersGet ().is_resposta) || 
				"178".equals (ParametersGet ().is_resposta)
			) {
				// Desfaz a tranasação.
				TransacaoDesfazer ();
			} // if ("078".equals (ParametersGet ().is_resposta) || "178".equals (ParametersGet ().is_resposta)) {
		} // finally.
	}

	private final void TransactionToServerSendAndReceiveInternal () throws Exception {
		try {
			io_transaction_manager.io_wn_progress.VisibleSet(false);
			
			VBI.Trace("Enviando a transação " + ParametersGet ().is_tipo);			
			super.TransactionToServerSendAndReceive();
			VBI.Trace("Recebeu a transação "  + ParametersGet ().is_tipo);
		} finally {
			// Só fecha a janela se a tranasaçõ não for para serviço de retentar.
			if (
				ParametersGet ().is_resposta == null || 
				ParametersGet ().TransacaoQrCodeGet().is_resposta_retentar == null ||
				!(ParametersGet ().is_resposta.equals (ParametersGet ().TransacaoQrCodeGet().is_resposta_retentar))
			) {
				if (io_transaction_manager.io_client.PinpadGet() != null) {
					io_transaction_manager.io_client.PinpadGet().PP_Abort ();
					
					io_transaction_manager.io_wn_progress.VisibleSet(true);
				} // if (io_transaction_manager.io_client.PinpadGet() != null) {
			} // if (ParametersGet ().TransacaoQrCodeGet().is_resposta_retentar == null) {
		} // finally {
	} // private final void TransactionToServerSendAndReceiveInternal () throws Exception {
	
	@Override
	protected final void TransacaoMensagemAutorizacaoSet() throws Exception {
	}
	
	protected final void OperatorTimerWait (final VeSInteger an_timer) {
		try {
			VBI.Trace("Iniciando contagem do tempo..");
			int ln_time = an_timer.intValue();

			while (ParametersGet() != null && ln_time > 0) {
				Thread.currentThread ();
				Thread.sleep(1000L);
				ln_time--;
				VBI.Trace(" [" + ln_time + "]");
			} // while (ln_time > 0) {
		} catch (Exception ex) {
			ex.printStackTrace();
		} // catch (Exception ex) {
	} // protected final void OperatorTimerWait (final VeSInteger an_timer) {
	
	@Override
	protected boolean TransacaoFluxoFinalizar() {
		
		DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_action_cancel = (DalbeTorWindowTransacaoProcessar.ActionAskCancel) getActionMap().get (DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL); 
		// Se o cancelamento foi solicitado, finaliza a coleta.
		if (lo_action_cancel.StatusCanceladoGet ()) {
			TransacaoFluxoColetaFinalizar();
		} // if (lo_action_cancel.StatusCanceladoGet ()) {

		if (io_transaction_manager.io_wn_processar != null && (io_transaction_manager.io_wn_processar.EstadoAtualGet () == 1 || io_transaction_manager.io_wn_processar.EstadoAtualGet () == 0)) {							
			super.TransacaoFluxoFinalizar(false);
		} // if (io_transaction_manager.io_wn_processar != null && (io_transaction_manager.io_wn_processar.EstadoAtualGet () == 1 || io_transaction_manager.io_wn_processar.EstadoAtualGet () == 0)) {
		
		return true;
	} // protected boolean TransacaoFluxoFinalizar () {
			
	@Override
	public final boolean isCollect() {
		// Só entra se a entrada do cartão for por código de barras.
		if (ParametersGet ().TransacaoCartaoGet () != null && ("Código de Barras".equals (ParametersGet ().TransacaoCartaoGet ().is_entrada) || "Código de Barras".equals (ParametersGet ().TransacaoCartaoGet ().is_entrada_original))) {
			return true;
		} // if (ParametersGet ().TransacaoCartaoGet () != null && ("Código de Barras".equals (ParametersGet ().TransacaoCartaoGet ().is_entrada) || ...)) {
		
		return false;
	}
	
	private final void TransacaoVendaSendReceive (VBIThread ao_thread_timer) throws Exception {
		// Só realiza o processamento caso a thread que avalia o tempo esteja viva.
		if (ao_thread_timer != null && ao_thread_timer.Alive()) {
			// Recupera o qr-code.
			DalbeTorTransacao.TransacaoQrCode lo_transacao_qrcode = ParametersGet ().TransacaoQrCodeGet ();

			ParametersGet ().is_resposta = null;
			// Zera a perna de comunicação.
			ParametersGet ().in_perna = null;

			ParametersGet ().in_nsu = lo_transacao_qrcode.ib_utilizar_nsu_consulta != null && lo_transacao_qrcode.ib_utilizar_nsu_consulta.booleanValue() ? ParametersGet ().in_nsu : null;

			ib_transaction_send = true;
			// Trocar o time out.
			ParametersGet ().in_timeout = (lo_transacao_qrcode.ib_trocar_time_out != null && !lo_transacao_qrcode.ib_trocar_time_out.booleanValue()) ? ParametersGet ().in_timeout : lo_transacao_qrcode.in_tempo_exibicao;

			if (lo_transacao_qrcode.in_tempo_entre_envio_venda != null) {
				// Espera um determinado tempo antes de enviar a transação de venda.
				for (int ln_tempo = 0; lo_transacao_qrcode.in_tempo_entre_envio_venda.compareTo(ln_tempo) != 0 && ao_thread_timer != null && ao_thread_timer.Alive(); ln_tempo++) {
					Thread.sleep(1000L);
				}
			}
			
			// Começa a tentar o serviço do retentar.
			if (ao_thread_timer != null && ao_thread_timer.Alive()) {
				TransactionToServerSendAndReceiveInternal();
			} // if (ao_thread_timer != null && ao_thread_timer.Alive()) {
		} else {
			// Se acabou o tempo.
			ParametersGet ().is_resposta = TRANSACAO_RESPOSTA_QR_EXPIRADO;
			ParametersGet().is_resposta_video = TRANSACAO_MENSAGEM_QR_EXPIRADO;
		}		
	}

	private final void TransactionSendReceive() throws Exception {
		// Se aprovou ajsuta a transação original.
		if (TransacaoConfiguracaoOriginalGet() != null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains (ParametersGet ().is_resposta)) {
			DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();

			// Se estiver no modo colect, recupera a transação original
			VBI.Trace("Recupera a transação original..");
			io_transaction_manager.DatastoreGet ().StateRecovery(TransacaoConfiguracaoOriginalGet ());
			
			// recupera o  datastore.
			DalbeTorTransacao lo_data_store = io_transaction_manager.DatastoreGet().TransacaoGet();
			
			// Seta o qr code que processou.
			lo_data_store.TransacaoQrCodeSet(ParametersGet().TransacaoQrCodeGet ());
			
			// Seta o nsu gerado e seq para ser considerado na venda.
			lo_data_store.in_nsu = ParametersGet ().in_nsu;
			lo_data_store.in_sequencial = ParametersGet ().in_sequencial;
			
			// Só seta o nsu depois da tranasação se não estiver fazendo o cancelamento.
			lo_data_store.in_nsu_original = (lo_data_store.in_nsu_original == null || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (lo_data_store.is_tipo)) ?  ParametersGet ().in_nsu : lo_data_store.in_nsu_original; 
			
			// Recupera a transação original.
			io_transaction_manager.TransactionSet(lo_data_store);

			VBI.Trace("Transaçação " + "original " + lo_data_store.is_tipo + " restaurada.");
			final DalbeTorTransacao.TransacaoQrCode lo_transacao_qrcode = ParametersGet().TransacaoQrCodeGet();

			VBIThread lo_thd_timmer = new VBIThread("TimeQrCode", false, false, true, false, new Runnable() {
				@Override
				public void run() {
					OperatorTimerWait(lo_transacao_qrcode.in_tempo_exibicao);
					VBI.Trace("Acabou o tempo de exibição do QR, cancelando operação..");
				}
			});
			
			
			try {
				
				lo_thd_timmer.Start();

				if (ParametersGet().TransacaoQrCodeGet().is_resposta_retentar != null) {
					// Se a resposta do pinapgue for null e o número falhas menor que X.
					VeSInteger ln_qtd_max_tentativas = ParametersGet().TransacaoQrCodeGet().in_quantidade_tentativas != null ? ParametersGet().TransacaoQrCodeGet().in_quantidade_tentativas : VeSInteger.TEN;
					int ln_tentativas = 0;
					while( 
						(ParametersGet().is_resposta == null || ParametersGet().is_resposta.equals(ParametersGet().TransacaoQrCodeGet().is_resposta_retentar)) && 
						ln_tentativas <= ln_qtd_max_tentativas.intValue()
					) {
						TransacaoVendaSendReceive (lo_thd_timmer);
						ln_tentativas++;
					} // while(ParametersGet().is_resposta == null || ParametersGet().is_resposta.equals(ParametersGet().TransacaoQrCodeGet().is_resposta_retentar)) {

					// Se estourou o número de tentativas, considera o qr-code expirado.
					if (ln_tentativas > ln_qtd_max_tentativas.intValue() && (ParametersGet().is_resposta == null || ParametersGet().is_resposta.equals(ParametersGet().TransacaoQrCodeGet().is_resposta_retentar))) {
						// Marca a transação como expirada.
						ParametersGet().is_resposta = TRANSACAO_RESPOSTA_QR_EXPIRADO;
						ParametersGet().is_resposta_video = TRANSACAO_MENSAGEM_QR_EXPIRADO;
					} // if (ln_tentativas) {
				} // if (ParametersGet().TransacaoQrCodeGet().is_resposta_retentar != null) {
				else {
					// Processa única vez.
					TransacaoVendaSendReceive(lo_thd_timmer);
				} // else {
			} // try finally.
			finally {
				lo_thd_timmer.Interrupt (null);

				if (lo_pinpad != null) {
					if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains (ParametersGet ().is_resposta)) {
						lo_pinpad.PP_Display(lo_pinpad.DisplayFormatar("TRANSACAO\nAPROVADA"));
					} // if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains (ParametersGet ().is_resposta)) {
					else {
						lo_pinpad.PP_Display(lo_pinpad.DisplayFormatar("TRANSACAO\nNEGADA"));
					} // else {
				} // if (lo_pinpad != null) {
			} // finally {
		} // if (TransacaoConfiguracaoOriginalGet() != null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains (ParametersGet ().is_resposta)) {
	} // private final void TransactionSendReceive() throws Exception {
} // public class VSPagueBotaoTransacaoQrCodeConsultar extends DalbeTorBotaoCartaoProcessar {
