/*
 * Drives a socket conversation with a running client on behalf of a simulated point-of-sale
 * application, one instance per started simulation. The constructor connects, starts a daemon
 * receive thread and sends either the start service or, when the connection was already started,
 * the transaction chosen in the menu. The receive thread cuts the incoming text into packets at
 * SEQUENCE_FINAL and sends each one to the collection, start, execute or generic-service handler.
 * Static state is shared by all instances and the static button methods: the current instance, the
 * open configuration, the typed card, the pending sets and the send lock. Every send goes through
 * that lock, which also hands out sequential numbers.
 */
package dalbetor.simulator.automation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import lib.comm.VeSComm;
import lib.graphic.VeSComboBox;
import lib.graphic.VeSGui;
import lib.graphic.VeSTextArea;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorClientUtil;

/**
 * Motor de comunicação do simulador de aplicação comercial (automação) por socket.
 * Conecta na porta de automação de um V$PagueClient em execução (modos Foreground/Background), envia os pacotes
 * DalbeTorClientToAutomation (palavra-chave="valor") seguidos do terminador SEQUENCE_FINAL, separa as respostas pelo
 * terminador e as trata: responde as coletas (automacao_coleta_*) pela janela, apresenta os resultados e confirma
 * (retorno 0) as transações aprovadas, ou as deixa pendentes para a janela de pendências (confirmar/desfazer).
 * Fluxo: iniciar (uma vez por conexão) -> executar (transação do menu escolhido) -> coletas -> resultado -> confirmação.
 */
public final class V$PagueSimulatorComunication
				extends DalbeTorSimulatorAutomationInteraction
{
	/**
	 * Marks the end of every packet in both directions; PacotesProcessar splits the receive buffer
	 * on it and Send appends it to every outgoing packet.
	 */
	private static final String								SEQUENCE_FINAL					= "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";
	private static final String								APLICACAO_NOME					= "V$PagueAutomationSimulator";
	private static final String								APLICACAO_VERSAO				= "1.0.0";

	/**
	 * Shown when a button is pressed or a send is tried with no connected instance.
	 */
	private static final String								MENSAGEM_DESCONECTADO			= "Inicie a simulação para conectar ao V$PagueClient";
	/**
	 * Largest number of times one request is resent after the client refuses its sequential; after
	 * that the refusal goes to the normal handlers.
	 */
	private static final int								IN_REENVIO_MAXIMO				= 3;
	/**
	 * Up to this many collection options are offered as buttons; more options go into a combo box.
	 */
	private static final int								IN_OPCOES_BOTOES_MAXIMO			= 4;
	/**
	 * Delay in milliseconds of the one-shot Swing timer that starts the next batch transaction.
	 */
	private static final int								IN_LOTE_INTERVALO				= 1000;

	/** Motor da última simulação iniciada: é ele que atende os botões estáticos (mostrar, digitar cartão). */
	private static volatile V$PagueSimulatorComunication	io_comunicacao_atual			= null;
	/** Configuração (XML) da conexão aberta em io_comm. */
	private static volatile String							is_xml_conectado				= null;
	/** Serviço iniciar já respondido nesta conexão. */
	private static volatile boolean							ib_iniciado						= false;
	/** Cartão digitado pelo operador (Digitar cartão): enviado nas transações até ser limpo. */
	private static volatile String							is_cartao_numero_digitado		= null;
	/**
	 * Expiry as MM/AA, filled only together with the number by CartaoDigitar and cleared with it.
	 */
	private static volatile String							is_cartao_validade_digitada		= null;
	/**
	 * Digits only, or null when the operator left it empty.
	 */
	private static volatile String							is_cartao_codigo_seguranca_digitado	= null;
	/**
	 * Guards in_guarda_sequencial and the shared io_automation, so two threads never get the same
	 * sequential or overwrite each other's outgoing packet between assignment and Send.
	 */
	private static final Object								io_trava_envio					= new Object();

	/** Sequenciais de confirmação (0) ou desfazimento (9) enviados pelo simulador e ainda sem resposta. */
	private static final Map<Long, VeSInteger>				io_hm_finalizacao_enviada		= Collections.synchronizedMap(new HashMap<Long, VeSInteger>());
	/** Sequenciais deixados pendentes, que a janela de pendências confirma ou desfaz. */
	private static final Set<Long>							io_st_pendente_registrado		= Collections.synchronizedSet(new HashSet<Long>());
	/** Último pedido enviado (reenviado com novo sequencial quando o client responde sequencial inválido). */
	private DalbeTorClientToAutomation						io_ultimo_envio					= null;
	/**
	 * Resends already made for io_ultimo_envio; PedidoEnviar resets it to zero for each new
	 * request.
	 */
	private int												in_reenvio						= 0;
	/** A transação do menu é executada assim que o serviço iniciar é respondido. */
	private boolean											ib_transacao_solicitada			= false;

	/**
	 * Builds the engine for one simulation. It makes itself the current instance and stops the
	 * previous instance's receive thread before connecting, so only one thread reads the
	 * connection. If the connection fails it returns without a receive thread and shows the error,
	 * but it stays the current instance.
	 */
	public V$PagueSimulatorComunication(final String as_xml_comunicacao, final DalbeTorSimulatorWindowAutomation ao_window_automation)
	{
		super();
		io_window_automation = ao_window_automation;
		JanelaFechamentoObservar(ao_window_automation);
		// Raises the shared counter to this instance's in_sequencial, so the first sequential
		// PedidoEnviar hands out is above it.
		synchronized (io_trava_envio)
		{
			if (in_guarda_sequencial < this.in_sequencial)
				in_guarda_sequencial = this.in_sequencial;
		}
		final V$PagueSimulatorComunication lo_anterior = io_comunicacao_atual;
		io_comunicacao_atual = this;
		if (lo_anterior != null)
			lo_anterior.ReceberEncerrar();
		try
		{
			this.Conectar(as_xml_comunicacao);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			this.MensagemMostrar("Falha ao conectar no V$PagueClient: " + VeSException.MessageGet(ex), Color.white, Color.red);
			return;
		}
		io_th_receive = this.ThreadReceive();
		io_th_receive.start();
		// Set before sending start, so IniciarRespostaTratar runs the transaction once the client
		// accepts; when start was already answered on this connection the transaction goes out at
		// once.
		this.ib_transacao_solicitada = true;
		if (ib_iniciado)
			this.TransacaoExecutar();
		else
			this.ServicoIniciarEnviar();
	}

	//==============================================================================================================
	// BOTÕES DA JANELA
	/** Envia o serviço mostrar com a mensagem escolhida na lista (ou digitada, na opção MOSTRAR) para o PIN-pad. */
	public static void ServicoMostrar()
	{
		// Reads the static current instance once, so a simulation that starts or closes meanwhile
		// does not change the instance used below.
		final V$PagueSimulatorComunication lo_comunicacao = io_comunicacao_atual;
		if (lo_comunicacao == null || io_comm == null || !io_comm.Connected())
		{
			VBIWindowMessage.InformationShow(MENSAGEM_DESCONECTADO);
			return;
		}
		// Index 0, or no selection (-1), means no stored message, and the operator types one
		// instead.
		String ls_mensagem = io_window_automation.io_cbx_servico_mostrar.getSelectedIndex() <= 0 ? null : String.valueOf(io_window_automation.io_cbx_servico_mostrar.getSelectedItem());
		if (ls_mensagem == null)
		{
			final Object lo_texto = VBIWindowMessage.QuestionInputShow("Mostrar", "Mensagem a mostrar no PIN-pad (ou o identificador ABECS):");
			// Cancel, a closed dialog or blank text sends nothing.
			if (lo_texto == VBIWindowMessage.CANCEL_OPTION || lo_texto == null || lo_texto.toString().trim().isEmpty())
				return;
			ls_mensagem = lo_texto.toString().trim();
		}
		final DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation();
		lo_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_MOSTRAR;
		lo_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
		lo_automation.mensagem = new String[] { ls_mensagem };
		lo_comunicacao.PedidoEnviar(lo_automation);
		lo_comunicacao.MensagemMostrar("Mostrar no PIN-pad: " + ls_mensagem, Color.white, Color.darkGray);
	}

	/**
	 * Pede ao operador o cartão a digitar (número, validade e código de segurança), enviado nas próximas transações
	 * (transacao_cartao_*) e nas coletas desses dados; número vazio volta à leitura do cartão pelo PIN-pad.
	 */
	public static void CartaoDigitar()
	{
		final Object lo_numero = VBIWindowMessage.QuestionInputShow("Digitar cartão", "Número do cartão (vazio para ler o cartão no PIN-pad):");
		if (lo_numero == VBIWindowMessage.CANCEL_OPTION || lo_numero == null)
			return;
		// Keeps only digits, so spaces or dashes typed in the number are ignored; an empty result
		// clears all three typed values and goes back to reading the card.
		final String ls_numero = lo_numero.toString().replaceAll("[^0-9]", "");
		if (ls_numero.isEmpty())
		{
			is_cartao_numero_digitado = is_cartao_validade_digitada = is_cartao_codigo_seguranca_digitado = null;
			CartaoMensagemMostrar("Cartão será lido no PIN-pad", Color.white, Color.darkGray);
			return;
		}
		// A number of 12 or 20 digits is refused; the 13 to 19 range also keeps CartaoMascarar's
		// substrings within bounds.
		if (ls_numero.length() < 13 || ls_numero.length() > 19)
		{
			VBIWindowMessage.InformationShow("Número de cartão inválido: deve ter de 13 a 19 dígitos.");
			return;
		}
		final Object lo_validade = VBIWindowMessage.QuestionInputShow("Digitar cartão", "Validade do cartão (MM/AA):");
		if (lo_validade == VBIWindowMessage.CANCEL_OPTION || lo_validade == null)
			return;
		final String ls_validade = lo_validade.toString().replaceAll("[^0-9]", "");
		// Checked after stripping non-digits: "12/27" becomes "1227" and is accepted, "13/27"
		// fails because the month must be 01 to 12.
		if (!ls_validade.matches("(0[1-9]|1[0-2])[0-9]{2}"))
		{
			VBIWindowMessage.InformationShow("Validade inválida: use o formato MM/AA.");
			return;
		}
		final Object lo_codigo = VBIWindowMessage.QuestionInputShow("Digitar cartão", "Código de segurança (opcional):");
		if (lo_codigo == VBIWindowMessage.CANCEL_OPTION || lo_codigo == null)
			return;
		final String ls_codigo = lo_codigo.toString().replaceAll("[^0-9]", "");
		// The three values are stored only after every prompt has passed, so cancelling midway
		// leaves the previous card as it was.
		is_cartao_numero_digitado = ls_numero;
		is_cartao_validade_digitada = ls_validade.substring(0, 2) + "/" + ls_validade.substring(2);
		is_cartao_codigo_seguranca_digitado = ls_codigo.isEmpty() ? null : ls_codigo;
		CartaoMensagemMostrar("Cartão digitado: " + CartaoMascarar(ls_numero), Color.white, Color.darkGray);
	}

	//==============================================================================================================
	// CONEXÃO E RECEPÇÃO
	/** Usa a conexão aberta quando é a mesma configuração; senão fecha a anterior e conecta na porta do client. */
	private void Conectar(final String as_xml_comunicacao) throws Exception
	{
		// Same XML on a live connection: keep the socket and the started state, so start is not
		// sent again.
		if (io_comm != null && io_comm.Connected() && as_xml_comunicacao.equals(is_xml_conectado))
			return;
		if (io_comm != null && !io_comm.Disconnected())
			io_comm.DisconnectAll();
		// A new connection must answer start again, so the started flag and the stored XML are
		// cleared before connecting; if Connect throws they stay cleared.
		ib_iniciado = false;
		is_xml_conectado = null;
		io_comm = VeSComm.Factory(as_xml_comunicacao);
		io_comm.Connect(null);
		is_xml_conectado = as_xml_comunicacao;
		this.MensagemMostrar("Conectado ao V$PagueClient", Color.white, Color.darkGray);
	}

	/** Fecha a conexão quando a janela da simulação corrente é fechada. */
	private static void JanelaFechamentoObservar(final DalbeTorSimulatorWindowAutomation ao_window)
	{
		// A client property on the root pane marks the window, so a window reused by several
		// simulations gets the listener only once.
		final String ls_propriedade = V$PagueSimulatorComunication.class.getSimpleName();
		if (ao_window.getRootPane().getClientProperty(ls_propriedade) != null)
			return;
		ao_window.getRootPane().putClientProperty(ls_propriedade, Boolean.TRUE);
		ao_window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent ao_event)
			{
				// Both closing and closed call Encerrar; the second call returns early because the
				// first has already cleared the current instance.
				Encerrar(ao_window);
			}

			@Override
			public void windowClosed(final WindowEvent ao_event)
			{
				Encerrar(ao_window);
			}
		});
	}

	private static void Encerrar(final DalbeTorSimulatorWindowAutomation ao_window)
	{
		final V$PagueSimulatorComunication lo_comunicacao = io_comunicacao_atual;
		// Only the window of the current simulation closes the connection; an older window closing
		// does not touch it.
		if (lo_comunicacao == null || io_window_automation != ao_window)
			return;
		io_comunicacao_atual = null;
		lo_comunicacao.ReceberEncerrar();
		if (io_comm != null && !io_comm.Disconnected())
			io_comm.DisconnectAll();
		ib_iniciado = false;
		is_xml_conectado = null;
	}

	private void ReceberEncerrar()
	{
		// Clearing io_th_receive before interrupting makes Receber's loop condition fail even if
		// the interrupt is missed.
		final Thread lo_thread = io_th_receive;
		io_th_receive = null;
		if (lo_thread != null)
			lo_thread.interrupt();
	}

	/**
	 * Thread que lê a conexão corrente (io_comm, que a janela de pendências pode trocar), junta os pedaços e
	 * processa cada pacote completo (terminado por SEQUENCE_FINAL).
	 */
	@Override
	public Thread ThreadReceive()
	{
		final Thread lo_thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				V$PagueSimulatorComunication.this.Receber();
			}
		}, getClass().getSimpleName() + ".Receive");
		// Daemon, so a receive thread still waiting does not keep the JVM alive after the windows
		// close.
		lo_thread.setDaemon(true);
		return lo_thread;
	}

	private void Receber()
	{
		// Remembers which connection the buffered bytes came from, to tell when io_comm has been
		// replaced.
		VeSComm lo_comm_lido = io_comm;
		boolean lb_avisado = false;
		// Ends when this thread is no longer io_th_receive or is interrupted; a new simulation or
		// a closed window causes both.
		while (io_th_receive == Thread.currentThread() && !Thread.currentThread().isInterrupted())
		{
			final VeSComm lo_comm = io_comm;
			try
			{
				if (lo_comm != lo_comm_lido)
				{
					// a janela de pendências abriu outra conexão: a anterior não recebe mais respostas
					if (lo_comm_lido != null && !lo_comm_lido.Disconnected())
						lo_comm_lido.DisconnectAll();
					lo_comm_lido = lo_comm;
					// A partial packet from the old connection is dropped, so it cannot be joined
					// to the start of the new connection's data.
					this.is_buffer_receive.setLength(0);
					lb_avisado = false;
				}
				if (lo_comm == null || !lo_comm.Connected())
				{
					// Warns once per lost connection and clears the started flag, so the next
					// simulation sends start again; then polls every 200 ms until a connection is
					// back.
					if (!lb_avisado && lo_comm != null && !lo_comm.Disconnected())
					{
						lb_avisado = true;
						ib_iniciado = false;
						this.MensagemMostrar("Conexão encerrada pelo V$PagueClient", Color.white, Color.red);
					}
					Thread.sleep(200L);
					continue;
				}
				final VeSComm.VeSCommReceive lo_receive = lo_comm.ReceiveAny(1000L);
				// A read that brings no data just goes around the loop, which re-checks the stop
				// condition and the connection.
				if (lo_receive == null || lo_receive.ih_buffer == null)
					continue;
				this.is_buffer_receive.append(new String(lo_receive.ih_buffer));
				this.PacotesProcessar();
			}
			catch (InterruptedException ex)
			{
				// Restores the flag so the loop condition sees the interrupt and the thread ends.
				Thread.currentThread().interrupt();
			}
			catch (VeSComm.VBICommDisconnectedException ex)
			{
				// A disconnect seen mid-read waits 200 ms and lets the next pass report it and
				// poll.
				try
				{
					Thread.sleep(200L);
				}
				catch (InterruptedException ex_interrupted)
				{
					Thread.currentThread().interrupt();
				}
			}
			catch (Throwable ex)
			{
				// Any other error is shown and the loop goes on, so one bad read does not stop
				// reception.
				ex.printStackTrace();
				this.MensagemMostrar("Erro ao receber do V$PagueClient: " + VeSException.MessageGet(ex), Color.white, Color.red);
			}
		}
	}

	/** Separa os pacotes completos do buffer e processa um a um; um pedaço sem terminador espera a próxima leitura. */
	private void PacotesProcessar()
	{
		int ln_fim;
		// Processes every complete packet in the buffer: with "A", terminator, "B", terminator,
		// "C" buffered, A and B are handled and "C" stays for the next read.
		while ((ln_fim = this.is_buffer_receive.indexOf(SEQUENCE_FINAL)) >= 0)
		{
			final String ls_pacote = this.is_buffer_receive.substring(0, ln_fim);
			this.is_buffer_receive.delete(0, ln_fim + SEQUENCE_FINAL.length());
			// Blank text between two terminators is discarded without parsing.
			if (ls_pacote.trim().isEmpty())
				continue;
			PacoteMostrar(io_window_automation.io_txa_client, ls_pacote);
			try
			{
				// A packet that fails to parse is reported and the loop continues with the next
				// one.
				this.PacoteProcessar(new DalbeTorClientToAutomation(ls_pacote));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				this.MensagemMostrar("Pacote inválido recebido: " + VeSException.MessageGet(ex), Color.white, Color.red);
			}
		}
	}

	private void PacoteProcessar(final DalbeTorClientToAutomation ao_recebido)
	{
		// A collection has no service but carries its own sequential or return; it is answered
		// before any service checks.
		if (ao_recebido.servico == null && (ao_recebido.automacao_coleta_sequencial != null || ao_recebido.automacao_coleta_retorno != null))
		{
			this.ColetaResponder(ao_recebido);
			return;
		}
		// When the refusal cannot be resent (no previous request or limit reached) it falls
		// through to the normal handlers and is shown there.
		if (DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_SEQUENCE.equals(ao_recebido.retorno) && ao_recebido.servico != null && this.SequencialInvalidoTratar(ao_recebido))
			return;
		if (DalbeTorClientUtil.SERVICO_CLIENT_INICIAR.equalsIgnoreCase(ao_recebido.servico))
			this.IniciarRespostaTratar(ao_recebido);
		else if (DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR.equalsIgnoreCase(ao_recebido.servico))
			this.ExecutarRespostaTratar(ao_recebido);
		else
			this.ServicoRespostaMostrar(ao_recebido);
	}

	//==============================================================================================================
	// COLETAS
	/**
	 * Responde uma coleta do client ecoando automacao_coleta_sequencial e automacao_coleta_retorno: mensagens sem
	 * tipo nem opções só são confirmadas; as demais pedem o dado ao operador (ou usam o cartão digitado), e a
	 * desistência responde retorno 9. Coletas com retorno de erro (transação cancelada, tempo excedido) só são mostradas.
	 */
	private void ColetaResponder(final DalbeTorClientToAutomation ao_recebido)
	{
		final String ls_mensagem = ColetaMensagemGet(ao_recebido);
		final VeSInteger ln_retorno = ao_recebido.automacao_coleta_retorno;
		// Only the two success codes ask for an answer; any other return, or none, means the
		// client ended the collection, and it is only shown in red with the transaction response,
		// if any.
		if (ln_retorno == null
			|| (!DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.equals(ln_retorno) && !DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.equals(ln_retorno)))
		{
			this.MensagemMostrar(ls_mensagem
							+ (ao_recebido.automacao_coleta_transacao_resposta != null ? " (" + ao_recebido.automacao_coleta_transacao_resposta + ")" : ""),
							Color.white, Color.red);
			return;
		}
		final DalbeTorClientToAutomation lo_resposta = new DalbeTorClientToAutomation();
		// Echoing the collection's sequential and return is what ties the answer to the question
		// being asked.
		lo_resposta.automacao_coleta_sequencial = ao_recebido.automacao_coleta_sequencial;
		lo_resposta.automacao_coleta_retorno = ln_retorno;
		// A type or at least one option means a data request; anything else is a plain message,
		// answered at once with only the echo.
		final boolean lb_informacao = ao_recebido.automacao_coleta_tipo != null
						|| (ao_recebido.automacao_coleta_opcao != null && ao_recebido.automacao_coleta_opcao.length > 0);
		if (!lb_informacao)
		{
			this.Enviar(lo_resposta);
			this.MensagemMostrar(ls_mensagem, Color.white, VeSGui.COR_AZUL_CLARO);
			return;
		}
		this.MensagemMostrar(ls_mensagem, Color.black, Color.yellow);
		// The typed card answers card collections without asking the operator; everything else, or
		// no typed card, opens a prompt.
		String ls_informacao = CartaoDigitadoColetaGet(ao_recebido);
		if (ls_informacao == null)
			ls_informacao = InformacaoSolicitar(ao_recebido, ls_mensagem);
		if (ls_informacao == null)
		{
			// The operator gave up: the answer carries an error return and a cancel message
			// instead of data.
			lo_resposta.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
			lo_resposta.automacao_coleta_mensagem = new String[] { "Transacao cancelada pela automacao" };
		}
		else
			lo_resposta.automacao_coleta_informacao = ls_informacao;
		this.Enviar(lo_resposta);
	}

	private static String ColetaMensagemGet(final DalbeTorClientToAutomation ao_recebido)
	{
		final String[] ls_mensagens = ao_recebido.automacao_coleta_mensagem;
		// No message lines give an empty text, which InformacaoSolicitar turns into a generic
		// question.
		if (ls_mensagens == null || ls_mensagens.length == 0)
			return "";
		// QRCODE: [0]="QRCODE", [1]=imagem PNG em hexa, [2]=texto do código
		if (ao_recebido.automacao_coleta_mensagem_tipo != null && "QRCODE".equals(ls_mensagens[0]))
			return "QRCODE" + (ls_mensagens.length > 2 && ls_mensagens[2] != null ? ": " + ls_mensagens[2] : "");
		// Joins the non-null lines with " - ": ["Digite", "a senha"] gives "Digite - a senha";
		// line breaks become spaces so the panel stays on one line.
		final StringBuilder lo_texto = new StringBuilder();
		for (final String ls_mensagem : ls_mensagens)
			if (ls_mensagem != null)
				lo_texto.append(lo_texto.length() > 0 ? " - " : "").append(ls_mensagem);
		return lo_texto.toString().replace("\r\n", " ").replace('\n', ' ');
	}

	/** O dado do cartão digitado pedido pela palavra-chave da coleta (null quando não há ou não é coleta de cartão). */
	private static String CartaoDigitadoColetaGet(final DalbeTorClientToAutomation ao_recebido)
	{
		// Collections with options are always left to the operator, even when the keyword names
		// card data.
		if (is_cartao_numero_digitado == null || ao_recebido.automacao_coleta_palavra_chave == null
			|| (ao_recebido.automacao_coleta_opcao != null && ao_recebido.automacao_coleta_opcao.length > 0))
			return null;
		final String ls_palavra_chave = ao_recebido.automacao_coleta_palavra_chave;
		// Each card value answers both the transaction keyword and the plain card keyword.
		if ("transacao_cartao_numero".equals(ls_palavra_chave) || "cartao_numero".equals(ls_palavra_chave))
			return is_cartao_numero_digitado;
		if ("transacao_cartao_validade".equals(ls_palavra_chave) || "cartao_validade".equals(ls_palavra_chave))
			return is_cartao_validade_digitada;
		if ("transacao_cartao_codigo_seguranca".equals(ls_palavra_chave) || "cartao_codigo_seguranca".equals(ls_palavra_chave))
			return is_cartao_codigo_seguranca_digitado;
		return null;
	}

	/** Pede o dado ao operador: escolha entre as opções, ou texto digitado; null quando ele desiste. */
	private static String InformacaoSolicitar(final DalbeTorClientToAutomation ao_recebido, final String as_mensagem)
	{
		final String ls_titulo = "V$PagueClient solicita";
		String ls_pergunta = as_mensagem.isEmpty() ? "Informe o dado solicitado:" : as_mensagem;
		if (ao_recebido.automacao_coleta_mascara != null && !ao_recebido.automacao_coleta_mascara.isEmpty())
			ls_pergunta += "\nFormato: " + ao_recebido.automacao_coleta_mascara;
		final String[] ls_opcoes = ao_recebido.automacao_coleta_opcao;
		if (ls_opcoes != null && ls_opcoes.length > 0)
		{
			// Example: three options give four buttons, the three options and Cancel, with the
			// first option as default.
			if (ls_opcoes.length <= IN_OPCOES_BOTOES_MAXIMO)
			{
				final Object[] lo_escolhas = new Object[ls_opcoes.length + 1];
				System.arraycopy(ls_opcoes, 0, lo_escolhas, 0, ls_opcoes.length);
				lo_escolhas[ls_opcoes.length] = VBIWindowMessage.CANCEL_OPTION;
				final Object lo_escolha = VBIWindowMessage.Show(ls_titulo, ls_pergunta, 0, lo_escolhas, lo_escolhas[0]);
				return lo_escolha == null || lo_escolha == VBIWindowMessage.CANCEL_OPTION ? null : lo_escolha.toString();
			}
			// Five or more options go into a combo box inside a panel; the label shows the
			// question on one line with " - " in place of line breaks.
			final VeSComboBox lo_cbx_opcoes = new VeSComboBox(ls_opcoes);
			final JPanel lo_pnl_pergunta = new JPanel(new BorderLayout(5, 5));
			lo_pnl_pergunta.add(new JLabel(ls_pergunta.replace("\n", " - ")), BorderLayout.NORTH);
			lo_pnl_pergunta.add(lo_cbx_opcoes, BorderLayout.CENTER);
			final Object lo_escolha = VBIWindowMessage.Show(ls_titulo, lo_pnl_pergunta, 0,
							new Object[] { VBIWindowMessage.OK_OPTION, VBIWindowMessage.CANCEL_OPTION }, VBIWindowMessage.OK_OPTION);
			// Only OK with a selected item returns the choice; Cancel or closing the dialog
			// returns null.
			return lo_escolha == VBIWindowMessage.OK_OPTION && lo_cbx_opcoes.getSelectedItem() != null ? lo_cbx_opcoes.getSelectedItem().toString() : null;
		}
		final Object lo_texto = VBIWindowMessage.QuestionInputShow(ls_titulo, ls_pergunta);
		return lo_texto == null || lo_texto == VBIWindowMessage.CANCEL_OPTION ? null : lo_texto.toString();
	}

	//==============================================================================================================
	// SERVIÇOS
	private void ServicoIniciarEnviar()
	{
		final DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation();
		lo_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_INICIAR;
		// Requests are sent with the success-without-confirmation return; replies to start are
		// checked against this same code.
		lo_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
		lo_automation.aplicacao = APLICACAO_NOME;
		lo_automation.aplicacao_tela = "SIMULADOR";
		lo_automation.versao = APLICACAO_VERSAO;
		this.PedidoEnviar(lo_automation);
		this.MensagemMostrar("Iniciando comunicação com o V$PagueClient", Color.white, Color.darkGray);
	}

	private void IniciarRespostaTratar(final DalbeTorClientToAutomation ao_recebido)
	{
		if (!DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.equals(ao_recebido.retorno))
		{
			this.MensagemMostrar("Iniciar recusado: " + MensagemGet(ao_recebido, "retorno " + ao_recebido.retorno), Color.white, Color.red);
			// A refused start also drops the pending transaction, so a later accepted start does
			// not run it.
			this.ib_transacao_solicitada = false;
			return;
		}
		ib_iniciado = true;
		// The state is read as bits, with null as 0: 2 means a PIN-pad is configured, 4 that it is
		// connected, 8 new parameters. Example: 14 (2+4+8) shows "PIN-pad conectado, parâmetros
		// novos"; 2 shows "PIN-pad desconectado"; 0 shows "sem PIN-pad configurado".
		final int ln_estado = ao_recebido.estado == null ? 0 : ao_recebido.estado.intValue();
		this.MensagemMostrar((ao_recebido.aplicacao != null ? ao_recebido.aplicacao : "V$PagueClient") + " " + (ao_recebido.versao != null ? ao_recebido.versao : "")
						+ ": " + ((ln_estado & 2) == 0 ? "sem PIN-pad configurado" : ((ln_estado & 4) == 0 ? "PIN-pad desconectado" : "PIN-pad conectado"))
						+ ((ln_estado & 8) != 0 ? ", parâmetros novos" : ""), Color.white, Color.darkGray);
		if (this.ib_transacao_solicitada)
			this.TransacaoExecutar();
	}

	/** Envia o executar da transação do menu com os dados preenchidos na janela. */
	private void TransacaoExecutar()
	{
		// Cleared first, so a later start reply or batch timer does not send the same transaction
		// twice.
		this.ib_transacao_solicitada = false;
		final String ls_transacao = DalbeTorSimulatorAutomation.is_tranaction == null ? "" : TipoTransacaoGet();
		if (ls_transacao.isEmpty())
		{
			this.MensagemMostrar("Transação não definida para o menu escolhido", Color.white, Color.red);
			return;
		}
		final DalbeTorSimulatorWindowAutomation lo_window = io_window_automation;
		final DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation();
		lo_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
		lo_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
		lo_automation.transacao = new String[] { ls_transacao };
		// Amounts go out only when above zero; zero or negative leave the field unset.
		final VeSDecimal ln_valor = lo_window.io_txf_valor.getVeSDecimal();
		if (ln_valor.signum() > 0)
			lo_automation.transacao_valor = ln_valor;
		final VeSDecimal ln_valor_ajuste = lo_window.io_txf_valor_ajuste.getVeSDecimal();
		if (ln_valor_ajuste.signum() > 0)
			lo_automation.transacao_valor_ajuste = ln_valor_ajuste;
		// Index 0 in each combo means no choice, so the field is left unset and the client
		// decides.
		if (lo_window.io_cbx_bandeira.getSelectedIndex() > 0)
			lo_automation.transacao_rede = String.valueOf(lo_window.io_cbx_bandeira.getSelectedItem());
		// Accents are removed from the card type and payment text before they go into the packet.
		if (lo_window.io_cbx_tipo_cartao.getSelectedIndex() > 0)
			lo_automation.transacao_tipo_cartao = VeSString.AcentoTirar(String.valueOf(lo_window.io_cbx_tipo_cartao.getSelectedItem()));
		if (lo_window.io_cbx_tipo_pagamento.getSelectedIndex() > 0)
		{
			lo_automation.transacao_pagamento = VeSString.AcentoTirar(String.valueOf(lo_window.io_cbx_tipo_pagamento.getSelectedItem()));
			// Financing and installments are sent only for payments other than à vista.
			if (!DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(lo_window.io_cbx_tipo_pagamento.getSelectedItem()))
			{
				if (lo_window.io_cbx_forma_financiado.getSelectedIndex() > 0)
					lo_automation.transacao_financiado = String.valueOf(lo_window.io_cbx_forma_financiado.getSelectedItem());
				if (lo_window.io_cbx_numero_parcela.getSelectedIndex() > 0)
					lo_automation.transacao_parcela = new VeSInteger(String.valueOf(lo_window.io_cbx_numero_parcela.getSelectedItem()));
			}
		}
		if (!lo_window.io_txf_mmc.getText().trim().isEmpty())
			lo_automation.automacao_mcc_dinamico = lo_window.io_txf_mmc.getText().trim();
		if (!lo_window.io_txf_soft_desc.getText().trim().isEmpty())
			lo_automation.automacao_soft_descriptor = lo_window.io_txf_soft_desc.getText().trim();
		// A typed card is sent in every transaction until it is cleared by typing an empty number.
		if (is_cartao_numero_digitado != null)
		{
			lo_automation.transacao_cartao_numero = is_cartao_numero_digitado;
			lo_automation.transacao_cartao_validade = is_cartao_validade_digitada;
			lo_automation.transacao_cartao_codigo_seguranca = is_cartao_codigo_seguranca_digitado;
		}
		this.PedidoEnviar(lo_automation);
		// PedidoEnviar has just filled the sequential; it is kept as this instance's transaction
		// number for display and resend.
		this.in_sequencial = lo_automation.sequencial.intValue();
		this.MensagemMostrar("Executando " + ls_transacao + " (sequencial " + this.in_sequencial + ")", Color.white, Color.darkGray);
	}

	private void ExecutarRespostaTratar(final DalbeTorClientToAutomation ao_recebido)
	{
		// A transaction response marks the result of a transaction; without one the reply answers
		// a confirmation, an undo, a pending resolution or another operation.
		if (ao_recebido.transacao_resposta != null)
		{
			this.ResultadoTratar(ao_recebido);
			return;
		}
		// Removing the entry both finds which return this instance sent for that sequential and
		// stops a repeated reply from being taken as a finalization again.
		final VeSInteger ln_finalizacao = ao_recebido.sequencial == null ? null : io_hm_finalizacao_enviada.remove(ao_recebido.sequencial.longValue());
		final boolean lb_sucesso = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.equals(ao_recebido.retorno);
		if (ln_finalizacao != null)
		{
			final boolean lb_confirmacao = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.equals(ln_finalizacao);
			// Green only for a successful confirmation; a successful undo and any failure are
			// shown in red, and only a successful confirmation moves the batch on.
			this.MensagemMostrar(MensagemGet(ao_recebido, lb_sucesso ? (lb_confirmacao ? "Transação confirmada" : "Transação desfeita") : "Falha na finalização")
							+ " (sequencial " + ao_recebido.sequencial + ")", Color.white, lb_sucesso && lb_confirmacao ? Color.green.darker() : Color.red);
			if (lb_sucesso && lb_confirmacao)
				this.LoteContinuar();
			return;
		}
		// Sequentials left pending by ResultadoTratar are removed when their reply arrives, so
		// each is reported once.
		if (ao_recebido.sequencial != null && io_st_pendente_registrado.remove(ao_recebido.sequencial.longValue()))
		{
			this.MensagemMostrar(MensagemGet(ao_recebido, lb_sucesso ? "Pendência resolvida" : "Falha ao resolver a pendência") + " (sequencial " + ao_recebido.sequencial + ")",
							Color.white, lb_sucesso ? Color.green.darker() : Color.red);
			return;
		}
		this.MensagemMostrar(MensagemGet(ao_recebido, lb_sucesso ? "Operação concluída" : "Retorno " + ao_recebido.retorno), Color.white, lb_sucesso ? Color.green.darker() : Color.red);
	}

	/**
	 * Resultado da transação: mostra a resposta e o comprovante; retorno 0 pede confirmação, enviada já (retorno 0)
	 * ou deixada pendente (Deixar pendente) para a janela de pendências confirmar ou desfazer.
	 */
	private void ResultadoTratar(final DalbeTorClientToAutomation ao_recebido)
	{
		final boolean lb_confirmar = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.equals(ao_recebido.retorno);
		// Approved needs response "0" and one of the two success returns; response "0" with any
		// other return counts as denied.
		final boolean lb_aprovada = "0".equals(ao_recebido.transacao_resposta)
						&& (lb_confirmar || DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.equals(ao_recebido.retorno));
		String ls_mensagem = MensagemGet(ao_recebido, lb_aprovada ? "Transação aprovada" : "Transação negada (" + ao_recebido.transacao_resposta + ")");
		if (ao_recebido.transacao_nsu != null)
			ls_mensagem += " - NSU " + ao_recebido.transacao_nsu;
		if (ao_recebido.transacao_autorizacao != null)
			ls_mensagem += " - Aut. " + ao_recebido.transacao_autorizacao;
		this.MensagemMostrar(ls_mensagem, Color.white, lb_aprovada ? Color.green.darker() : Color.red);
		// The first receipt present is shown, in order: first copy, second copy, summary.
		final String ls_comprovante = ao_recebido.transacao_comprovante_1via != null ? ao_recebido.transacao_comprovante_1via
						: ao_recebido.transacao_comprovante_2via != null ? ao_recebido.transacao_comprovante_2via : ao_recebido.transacao_comprovante_resumido;
		if (ls_comprovante != null && !ls_comprovante.trim().isEmpty())
			ComprovanteMostrar(ls_comprovante);
		if (lb_confirmar && ao_recebido.sequencial != null)
		{
			// With pending checked the sequential is recorded and no confirmation is sent; an
			// approved transaction still moves the batch on, so a batch can leave several pending.
			if (io_window_automation.io_ckb_pendente.isSelected())
			{
				this.SequencialSet(ao_recebido.sequencial);
				io_st_pendente_registrado.add(ao_recebido.sequencial.longValue());
				this.MensagemMostrar(ls_mensagem + " - pendente (sequencial " + ao_recebido.sequencial + ")", Color.black, Color.orange);
				if (lb_aprovada)
					this.LoteContinuar();
			}
			else
				this.FinalizacaoEnviar(ao_recebido.sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
		}
		else if (lb_aprovada)
			this.LoteContinuar();
	}

	/** Confirma (0) ou desfaz (9) a transação do sequencial dado. */
	private void FinalizacaoEnviar(final VeSInteger an_sequencial, final VeSInteger an_retorno)
	{
		final DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation();
		lo_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
		lo_automation.retorno = an_retorno;
		lo_automation.sequencial = an_sequencial;
		lo_automation.transacao = new String[] { DalbeTorSimulatorAutomation.is_tranaction == null ? "" : TipoTransacaoGet() };
		// Stored before sending, so the reply, even a fast one, finds which return it answers.
		io_hm_finalizacao_enviada.put(an_sequencial.longValue(), an_retorno);
		this.Enviar(lo_automation);
	}

	/** Transações em lote: a próxima transação sai logo depois de concluída a anterior. */
	private void LoteContinuar()
	{
		// Nothing happens unless batch is checked and this is still the current simulation.
		if (!io_window_automation.io_ckb_lote.isSelected() || io_comunicacao_atual != this)
			return;
		final Timer lo_timer = new Timer(IN_LOTE_INTERVALO, ao_event ->
		{
			// Checked again when the timer fires, since the operator may have unchecked batch or
			// started another simulation during the delay.
			if (io_comunicacao_atual == this && io_window_automation.io_ckb_lote.isSelected())
				this.TransacaoExecutar();
		});
		// One shot: each finished transaction schedules just the next one.
		lo_timer.setRepeats(false);
		lo_timer.start();
	}

	private void ServicoRespostaMostrar(final DalbeTorClientToAutomation ao_recebido)
	{
		final boolean lb_sucesso = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.equals(ao_recebido.retorno);
		// Example: service "mostrar" with the success return shows "mostrar: ok"; any other return
		// shows "retorno" with its code.
		String ls_mensagem = (ao_recebido.servico != null ? ao_recebido.servico + ": " : "") + (lb_sucesso ? "ok" : "retorno " + ao_recebido.retorno);
		if (ao_recebido.mensagem != null && ao_recebido.mensagem.length > 0)
			ls_mensagem += " - " + MensagemGet(ao_recebido, "");
		if (ao_recebido.transacao_informacao != null)
			ls_mensagem += " - " + ao_recebido.transacao_informacao;
		this.MensagemMostrar(ls_mensagem, Color.white, lb_sucesso ? Color.green.darker() : Color.red);
	}

	/**
	 * Sequencial recusado (retorno 2): o client devolve o próximo sequencial aceito; o último pedido é reenviado
	 * com um sequencial maior (até IN_REENVIO_MAXIMO vezes).
	 */
	private boolean SequencialInvalidoTratar(final DalbeTorClientToAutomation ao_recebido)
	{
		// The limit counts resends of the same request; in_reenvio is reset only when a new
		// request is sent.
		if (this.io_ultimo_envio == null || this.in_reenvio >= IN_REENVIO_MAXIMO)
			return false;
		this.in_reenvio++;
		synchronized (io_trava_envio)
		{
			// Raises the shared counter to the sequential the client returned, so PedidoEnviar's
			// increment gives one above it: with the client returning 57 and the counter at 40,
			// the resend goes out as 58.
			if (ao_recebido.sequencial != null && ao_recebido.sequencial.intValue() > in_guarda_sequencial)
				in_guarda_sequencial = ao_recebido.sequencial.intValue();
		}
		// Rebuilt from the text of the last request, so the resend carries the same fields with a
		// new sequential.
		final DalbeTorClientToAutomation lo_reenvio = new DalbeTorClientToAutomation(this.io_ultimo_envio.toString());
		// PedidoEnviar resets the counter to zero; saving and restoring it keeps the resend count,
		// so the limit can be reached.
		final int ln_reenvio = this.in_reenvio;
		this.PedidoEnviar(lo_reenvio);
		this.in_reenvio = ln_reenvio;
		// Only an execute resend changes this instance's transaction number.
		if (DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR.equalsIgnoreCase(lo_reenvio.servico))
			this.in_sequencial = lo_reenvio.sequencial.intValue();
		return true;
	}

	//==============================================================================================================
	// ENVIO
	/** Envia um pedido novo (iniciar, executar, mostrar...) com o próximo sequencial. */
	private void PedidoEnviar(final DalbeTorClientToAutomation ao_automation)
	{
		synchronized (io_trava_envio)
		{
			// Pre-increment under the lock: each request, from any instance or thread, gets a
			// number one above the last one handed out.
			ao_automation.sequencial = new VeSInteger(++in_guarda_sequencial);
		}
		// A copy of the text taken before sending, which SequencialInvalidoTratar uses to resend.
		this.io_ultimo_envio = new DalbeTorClientToAutomation(ao_automation.toString());
		this.in_reenvio = 0;
		this.Enviar(ao_automation);
	}

	private void Enviar(final DalbeTorClientToAutomation ao_automation)
	{
		synchronized (io_trava_envio)
		{
			// io_automation is shared; setting it and sending under the same lock stops another
			// thread from swapping the packet in between. The lock is reentrant, so Send can take
			// it again.
			io_automation = ao_automation;
			this.Send();
		}
	}

	/** Envia io_automation ao client (texto + SEQUENCE_FINAL) e o mostra na lista da automação. */
	@Override
	public void Send()
	{
		synchronized (io_trava_envio)
		{
			final String ls_pacote = io_automation.toString();
			// An empty packet is not sent and not shown.
			if (ls_pacote.isEmpty())
				return;
			try
			{
				if (io_comm == null || !io_comm.Connected())
					throw new VeSComm.VeSCommNotConnectedException(MENSAGEM_DESCONECTADO);
				// Accents are removed from the whole text, terminator included, before converting
				// to bytes.
				io_comm.Send(VeSString.AcentoTirar(ls_pacote + SEQUENCE_FINAL).getBytes());
				// Recorded only after a send that did not throw.
				this.is_servico_enviado = io_automation.servico;
				PacoteMostrar(io_window_automation.io_txa_automation, ls_pacote);
			}
			catch (VeSComm.VeSCommException ex)
			{
				// Only communication errors are caught and shown; any other exception goes to the
				// caller.
				ex.printStackTrace();
				this.MensagemMostrar("Falha ao enviar ao V$PagueClient: " + VeSException.MessageGet(ex), Color.white, Color.red);
			}
		}
	}

	//==============================================================================================================
	// APRESENTAÇÃO
	private static String MensagemGet(final DalbeTorClientToAutomation ao_recebido, final String as_padrao)
	{
		// Joins the trimmed, non-blank message lines with " - "; no lines, or only blank ones,
		// give the default text.
		if (ao_recebido.mensagem == null || ao_recebido.mensagem.length == 0)
			return as_padrao;
		final StringBuilder lo_texto = new StringBuilder();
		for (final String ls_mensagem : ao_recebido.mensagem)
			if (ls_mensagem != null && !ls_mensagem.trim().isEmpty())
				lo_texto.append(lo_texto.length() > 0 ? " - " : "").append(ls_mensagem.trim());
		return lo_texto.length() == 0 ? as_padrao : lo_texto.toString().replace("\r\n", " ").replace('\n', ' ');
	}

	private static String CartaoMascarar(final String as_numero)
	{
		// Keeps the first six and the last four digits and fills the middle, length minus ten,
		// with '*' through VeSString.Align; the 13-digit minimum from CartaoDigitar keeps both
		// substrings in range.
		return as_numero.substring(0, 6) + VeSString.Align("", as_numero.length() - 10, 3, "*") + as_numero.substring(as_numero.length() - 4);
	}

	/** Mensagem de uma linha no painel da janela (na thread do Swing). */
	private void MensagemMostrar(final String as_mensagem, final Color ac_foreground, final Color ac_background)
	{
		if (io_window_automation == null)
			return;
		// Line breaks become spaces so the message stays on the one-line panel; null shows as
		// empty.
		final String ls_mensagem = as_mensagem == null ? "" : as_mensagem.replace("\r\n", " ").replace('\n', ' ');
		// Handed to the Swing thread, since most calls come from the receive thread.
		SwingUtilities.invokeLater(() -> this.MensagensApresentar(ls_mensagem, ac_foreground, ac_background));
	}

	private static void CartaoMensagemMostrar(final String as_mensagem, final Color ac_foreground, final Color ac_background)
	{
		final V$PagueSimulatorComunication lo_comunicacao = io_comunicacao_atual;
		// With no simulation running there is no panel, so a message box is shown instead.
		if (lo_comunicacao != null)
			lo_comunicacao.MensagemMostrar(as_mensagem, ac_foreground, ac_background);
		else
			VBIWindowMessage.InformationShow(as_mensagem);
	}

	/** Comprovante numa caixa de mensagem, sem parar a recepção (os separadores de linha "/\" viram quebras). */
	private static void ComprovanteMostrar(final String as_comprovante)
	{
		// The longest separator is replaced first: slash-backslash followed by CRLF, then by LF,
		// then alone, so no stray line break is left. "A/\" plus CRLF plus "B" becomes "A",
		// newline, "B".
		final String ls_comprovante = as_comprovante.replace("/\\\r\n", "\n").replace("/\\\n", "\n").replace("/\\", "\n");
		// Shown later on the Swing thread, so the receive thread does not wait for the dialog to
		// close.
		SwingUtilities.invokeLater(() -> VBIWindowMessage.Show("Comprovante", ls_comprovante, 1, VBIWindowMessage.OK_OPTIONS));
	}

	private static void PacoteMostrar(final VeSTextArea ao_txa, final String as_pacote)
	{
		if (ao_txa == null)
			return;
		SwingUtilities.invokeLater(() ->
		{
			// A blank line separates packets; moving the caret to the end keeps the newest packet
			// in view.
			ao_txa.append(as_pacote + "\n\n");
			ao_txa.setCaretPosition(ao_txa.getDocument().getLength());
		});
	}
}
