/*
 * Shows the QR code and payment tokens of a digital wallet transaction and watches the time
 * allowed for the customer to read them. When a connected pinpad and an image exist, the image is
 * first presented on the pinpad. In visible mode, a progress window is laid out with the image,
 * the numeric token and the copy-paste text, and a countdown thread refreshes its message each
 * second. Otherwise, the same data is sent to the automation as a message. After construction, Run
 * executes the caller's method inside the window and closes it, interrupting the countdown on
 * failure.
 */
package dalbetor.common.graphic;

import image.VBIImage;

import java.awt.Font;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.VeSGui;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPanel;
import lib.graphic.VeSTextArea;
import lib.graphic.window.VeSWindowProgress;
import lib.thread.VBIThread;
import lib.type.VeSInteger;
import lib.type.VeSMethod;
import lib.type.VeSNumber;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Esta classe tem a funcao de gerar a tela de leitura de codigo de barras e ainda monitorar se
 * houve a leitura do codigo dentro do tempo determinado pela transacao.
 */
public final class VSPagueCodigoBarraMostrar {
	
	/**
	 * Created only in visible mode; Run and Cancel work through it.
	 */
	private VeSWindowProgress	io_window;
	/**
	 * Exists only in visible mode when a nonzero time was given.
	 */
	private VBIThread			thdContadorTela;
	
	/**
	 * Objeto que monta a tela de exibicao do codigo de barras (ou o envia para a automacao). Este
	 * objeto tambem efetua o monitoramento do tempo liberado para fazer a leitura do codigo pelo
	 * cliente.
	 */
	public VSPagueCodigoBarraMostrar( DalbeTorClientTransactionManager ao_transaction_manager, VeSInteger an_tempo, Boolean ab_cancell_transaction, VBIImage ao_qrcode_pinpad )
			throws Exception {
		VBI.Trace("a");

		final int ln_qrcode_size_janela = 300;
		
		DalbeTorTransacao lo_transacao = ao_transaction_manager.TransactionGet();
		
		VeSPinpadCompartilhado lo_pinpad = ao_transaction_manager.io_client.PinpadGet();
		VBI.Trace("b");
		
		// The pinpad is used only when it is connected and there is an image to show.
		if ( lo_pinpad != null && lo_pinpad.Connected() && ao_qrcode_pinpad != null ) {
			String ls_name    = lo_pinpad.MultimidiaCarregarApresentar(ao_qrcode_pinpad.toByteArray(), "   LER QRCODE   \r   NO TERMINAL  ");
			if(ls_name!=null) {
				// Removes the media loaded on the pinpad, using the name returned by the load,
				// when a name came back.
				lo_pinpad.MultimidiaExcluir(ls_name);	
			}
		}
		
		VBI.Trace("d");
			
		if ( DalbeTorClient.VISIBLE ) {
			io_window = new VeSWindowProgress("Pagamento com Carteira Digital", "Não feche esta janela!", ab_cancell_transaction);
			// Makes closing the window ask for confirmation while the payment is running.
			io_window.CloseQuestionSet("Deseja encerrar esta operação de pagamento?");
			VBI.Trace("g");
			
			int   ln_window_width      = 600;
			// Running vertical position: each component added below moves it down by its height
			// plus a 4 pixel gap.
			int   ln_window_top_margin = 140;
			VeSLabel lo_lbl_aviso;
			
			// The image block needs both the barcode data and the image itself.
			if ( lo_transacao.ih_codigo_barra != null && ao_qrcode_pinpad != null ) {
				int ln_text_height = 32;
				
				lo_lbl_aviso = new VeSLabel( 0, ln_window_top_margin, ln_window_width, ln_text_height, SwingConstants.CENTER, SwingConstants.TOP, null, "LEIA O QRCODE E AGUARDE O PROCESSAMENTO DA TRANSAÇÃO" );
				lo_lbl_aviso.setHorizontalTextPosition(JLabel.CENTER);
				lo_lbl_aviso.setVerticalTextPosition(JLabel.TOP);
				lo_lbl_aviso.setFont( new Font( "Serif", Font.BOLD, 16 ) );
				io_window.ComponentAdd(lo_lbl_aviso);
				ln_window_top_margin += lo_lbl_aviso.getHeight() + 4;
				
				// The label is 32 pixels taller than the 300 pixel image so the caption fits above
				// it.
				VeSLabel lo_lbl_codigo_barras_imagem = new VeSLabel( 0, 0, ln_qrcode_size_janela, ln_qrcode_size_janela+ln_text_height, SwingConstants.CENTER, SwingConstants.TOP, VBIImage.resize(ao_qrcode_pinpad, ln_qrcode_size_janela,ln_qrcode_size_janela), "Código de Barras" );
				lo_lbl_codigo_barras_imagem.setHorizontalTextPosition(JLabel.CENTER);
				lo_lbl_codigo_barras_imagem.setVerticalTextPosition(JLabel.TOP);
				
				VeSPanel lo_pnl_codigo_barras_imagem = new VeSPanel();
				// Centres the panel: 600/2 - 300/2 places it at x = 150.
				lo_pnl_codigo_barras_imagem.setBounds( (ln_window_width/2) - (ln_qrcode_size_janela/2), ln_window_top_margin, ln_qrcode_size_janela, ln_qrcode_size_janela+ln_text_height );
				lo_pnl_codigo_barras_imagem.setFont( VeSGui.FONTE_FIXA );
				lo_pnl_codigo_barras_imagem.add(lo_lbl_codigo_barras_imagem);
				io_window.ComponentAdd(lo_pnl_codigo_barras_imagem);
				ln_window_top_margin += lo_pnl_codigo_barras_imagem.getHeight() + 4;
			}
			VBI.Trace("j");
			
			// Caso o token numerico esteja preenchido.
			if ( lo_transacao.in_codigo_barra != null ) {
				// Codigo de barras em formato numerico
				VeSLabel lo_lbl_codigo_barra_numero = new VeSLabel("Token");
				lo_lbl_codigo_barra_numero.setBounds( 8, ln_window_top_margin, ln_window_width - 24, 20 );
				lo_lbl_codigo_barra_numero.setFont( VeSGui.FONTE_FIXA );
				lo_lbl_codigo_barra_numero.setHorizontalAlignment(SwingConstants.LEFT);
				io_window.ComponentAdd(lo_lbl_codigo_barra_numero);
				ln_window_top_margin += lo_lbl_codigo_barra_numero.getHeight() + 4;
				
				VeSTextArea lo_txa_codigo_barra_numero = new VeSTextArea();
				lo_txa_codigo_barra_numero.setFont(VeSGui.FONTE_FIXA);
				lo_txa_codigo_barra_numero.setEditable(false);
				lo_txa_codigo_barra_numero.setText( lo_transacao.in_codigo_barra.toString() );
				JScrollPane lo_spn_codigo_barra_numero = new JScrollPane(lo_txa_codigo_barra_numero);
				lo_spn_codigo_barra_numero.setBounds(8, ln_window_top_margin, ln_window_width - 24, 30);
				io_window.ComponentAdd(lo_spn_codigo_barra_numero);
				ln_window_top_margin += lo_spn_codigo_barra_numero.getHeight() + 4;
			}
			VBI.Trace("m");
			
			// Caso o token em texto esteja preenchido.
			if ( lo_transacao.is_codigo_barra != null ) {
				// Codigo de barras em formato TEXTO.
				VeSLabel lo_lbl_codigo_barra_texto = new VeSLabel("Copia-e-cola");
				lo_lbl_codigo_barra_texto.setBounds( 8, ln_window_top_margin, ln_window_width - 24, 20 );
				lo_lbl_codigo_barra_texto.setFont( VeSGui.FONTE_FIXA );
				lo_lbl_codigo_barra_texto.setHorizontalAlignment(SwingConstants.LEFT);
				io_window.ComponentAdd(lo_lbl_codigo_barra_texto);
				ln_window_top_margin += lo_lbl_codigo_barra_texto.getHeight() + 4;
				
				VeSTextArea lo_txa_codigo_barra_texto = new VeSTextArea();
				lo_txa_codigo_barra_texto.setFont(VeSGui.FONTE_FIXA);
				lo_txa_codigo_barra_texto.setEditable(false);
				lo_txa_codigo_barra_texto.setText( lo_transacao.is_codigo_barra );
				JScrollPane lo_spn_codigo_barra_texto = new JScrollPane(lo_txa_codigo_barra_texto);
				lo_spn_codigo_barra_texto.setBounds(8, ln_window_top_margin, ln_window_width - 24, 60);
				io_window.ComponentAdd(lo_spn_codigo_barra_texto);
				ln_window_top_margin += lo_spn_codigo_barra_texto.getHeight() + 4;
			}
			VBI.Trace("n");
			
			// Final height is the running position plus 64; with only the copy-paste block, 140 +
			// 24 + 64 = 228, so the window becomes 600 by 292.
			io_window.Resize( ln_window_width, ln_window_top_margin + 64 );
	
			// The countdown starts only after the layout is complete.
			this.ThreadContadorTempoTela(an_tempo);
		}
		else {
			VBI.Trace("r");
			DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
			
			// Without an image the automation receives an error code and a single text message.
			if ( ao_qrcode_pinpad == null ) {
				lo_automation_send.automacao_coleta_retorno      = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
				lo_automation_send.automacao_coleta_mensagem     = new String[] { "SEM QRCODE PARA EXIBIÇÃO" };
			}
			else {
				lo_automation_send.automacao_coleta_retorno      = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				// Types run parallel to the messages: index 0 is the text "QRCODE", index 1 the
				// PNG image as hex, index 2 the copy-paste text, or null at both places when there
				// is none.
				lo_automation_send.automacao_coleta_mensagem_tipo= new String[]{ "TXT","PNG",lo_transacao.is_codigo_barra==null?null:"TXT" };
				lo_automation_send.automacao_coleta_mensagem     = new String[] { "QRCODE",VeSUtil.ByteToHexa(ao_qrcode_pinpad.toByteArray()),lo_transacao.is_codigo_barra==null?null:lo_transacao.is_codigo_barra };
			}
			
			ao_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
					lo_automation_send, 0, true, null);
		}
		VBI.Trace("z");
	}
	
	public final boolean Cancel() {
		VBI.Trace("a");
		// Only valid in visible mode, where io_window was created.
		return io_window.Cancel();
	}
	
	public final void Run( VeSMethod ao_metodo ) throws VeSWindowProgress.VeSWindowProgressException, Exception {
		this.Run(ao_metodo, null);
	}
	
	/**
	 * Visible mode runs the method under the progress window, then removes the close confirmation
	 * so that Cancel can close the window without asking.
	 */
	public final void Run( VeSMethod ao_metodo, Object[] ao_object ) throws VeSWindowProgress.VeSWindowProgressException, Exception {
		VBI.Trace("a");
		
		if ( DalbeTorClient.VISIBLE ) {
			try {
				io_window.MethodExecute( ao_metodo, ao_object );
				io_window.CloseQuestionSet(null);
				io_window.Cancel();
			}
			catch ( Exception e ) {
				// A thread de contagem so existe quando ha tempo definido.
				if ( thdContadorTela != null ) {
					// The countdown thread is stopped before the exception goes back to the
					// caller.
					thdContadorTela.Interrupt(null);
				}
				throw e;
			}
		}
		else {
			// Without a window the method is invoked directly on the calling thread.
			ao_metodo.Invoke(ao_object);
		}
		VBI.Trace("z");
	}
	
	/**
	 * Criação de uma thread para monitorar o tempo restante.
	 * @param an_time_tempo
	 */
	private final void ThreadContadorTempoTela( VeSInteger an_time_tempo ) {
		// A time of zero means no countdown at all.
		if ( an_time_tempo.compareTo(0L) != 0 ) {
			this.thdContadorTela = new VBIThread( "TimeQrCode", false, false, true, false, new Runnable() { @Override public void run() { OperatorTimerWait(io_window,an_time_tempo);}} );
			this.thdContadorTela.Start();
		}
	}
	
	/**
	 * Monitoramento da thread que fica contando o tempo para saber se todo o tempo de espera da
	 * leitura de codigo expirou ou nao. Este monitoramento eh feito em tempo real, atualizando tela
	 * a cada segundo ateh a questao do tempo dentro do timeout ou a conclusao da leitura do codigo.
	 * 
	 * @param ao_window
	 * @param an_timer
	 */
	private final void OperatorTimerWait( VeSWindowProgress ao_window, VeSInteger an_timer ) {
		try {
			VBI.Trace("Iniciando contagem do tempo..");
			// Counts from the given time down to 0 inclusive, so a value of n shows n + 1 ticks;
			// it stops early once the window is cancelled or the thread is interrupted.
			for ( int ln_time = an_timer.intValue(); ln_time > -1 && !ao_window.Canceled() && !Thread.currentThread().isInterrupted(); ln_time-- ) {
				Duration lo_tempo = Duration.ofSeconds(ln_time);
				
				long ln_min = lo_tempo.toMinutes();
				// Splits the remaining seconds, e.g. 90 gives 1 minute and 30 seconds, shown as
				// [01:30].
				long ln_seg = lo_tempo.minusMinutes(ln_min).getSeconds();
				
				ao_window.ProgressMessageSet( "Aguardando leitura do QRCode ["+VeSNumber.format(ln_min, "00")+":"+VeSNumber.format(ln_seg, "00")+"]" );
				
				// If the sleep is interrupted, the exception skips straight to the catch, so the
				// final "Aguarde..." message is not set.
				Thread.currentThread().sleep(1000);
			}
			
			// Reached when the count runs out or the window is cancelled, replacing the timer with
			// a plain wait message.
			ao_window.ProgressMessageSet( "Aguarde..." );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
}
