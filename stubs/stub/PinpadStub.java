package stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import lib.device.pinpad.VBIPinpadAbecs;

/**
 * Stand-in de um PIN-pad ABECS 1.x, para testes e ensaios: um dispositivo TCP no loopback que
 * fala os quadros e comandos que o lib.device.pinpad.VeSPinpadCompartilhado envia
 * (SYN dados ETB CRC16, ACK/NAK, CAN -&gt; EOT; formatos no topo daquela classe).<br>
 * Le o cartao informado (GCR/CKE; com ChipSet, como EMV: GOC decide online com a senha, FNC aceita a resposta do emissor),
 * devolve o bloco de senha (o ISO 0 da senha digitada em MK/WK 3DES ou na chave DUKPT do indice, senao fixo) e o KSN (GPN), recebe a chave DUKPT injetada pelo servidor (GEN K1/K2, GDU), guarda as tabelas carregadas (TLI/TLR/TLE), as teclas
 * e os dados digitados informados (GKY/CKE/GEN/GCD) e guarda o texto do visor (VisorGet).<br>
 * Com EspecificacaoVersaoSet("2.xx") informa ABECS 2.x no GIN e aceita os arquivos de multimidia: guarda a imagem exibida (ImagemGet).<br>
 * Uso: java stub.PinpadStub porta [PAN [NOME [AAMM [SERVICE_CODE]]]]; na entrada padrao, os comandos de Comando (o visor e os
 * comandos que aguardam cartao ou tecla aparecem na saida).
 */
public final class PinpadStub
{
	private static final int SYN = 0x16, ETB = 0x17, ACK = 0x06, NAK = 0x15, EOT = 0x04, CAN = 0x18;

	/** Tecla [ANULA] (codigo de retorno ABECS). */
	public static final int TECLA_ANULA = 13;

	private static ServerSocket io_servidor;
	private static final ConcurrentLinkedQueue<Socket> io_conexoes = new ConcurrentLinkedQueue<Socket>();
	private static final ConcurrentLinkedQueue<Integer> io_teclas = new ConcurrentLinkedQueue<Integer>();
	private static final String[] is_tabela_versao = new String[100];
	private static volatile String is_pan, is_nome, is_validade, is_service_code, is_trilha1, is_trilha2;
	private static volatile String is_visor = "", is_digitado = "", is_aguardando;
	private static String is_tabela_carga;
	/** Numero de serie (GIN) e as chaves DUKPT injetadas (K1/K2): o KSN por indice e a chave de transporte da injecao em curso. */
	private static final String SERIE = "0000000001";
	private static final String[] is_dukpt_ksn = new String[100];
	private static final byte[][] ih_dukpt_chave = new byte[100][];
	private static final ConcurrentLinkedQueue<String> io_senhas = new ConcurrentLinkedQueue<String>();
	private static volatile boolean ib_chip;
	/** Iniciado pela console (main): o portador digita a senha e os dados quando o PIN-pad os pede. */
	private static volatile boolean ib_console;
	private static volatile String is_transporte;
	private static final StringBuffer is_tabela_registros = new StringBuffer();
	/** Versao da especificacao ABECS informada no GIN (a 2.x aceita os arquivos de multimidia: MLI/MLR/MLE, DSI, DMF). */
	private static volatile String is_especificacao_versao = "1.08";
	/** Arquivos de multimidia carregados (nome -&gt; conteudo), o em carga (nome, tamanho e dados) e a imagem exibida (DSI). */
	private static final java.util.Map<String, byte[]> io_multimidia = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	private static String is_multimidia_nome;
	private static int in_multimidia_tamanho;
	private static final java.io.ByteArrayOutputStream io_multimidia_dados = new java.io.ByteArrayOutputStream();
	private static volatile java.awt.image.BufferedImage io_imagem;

	private PinpadStub()
	{
	}

	public static void main(String[] as_args) throws Exception
	{
		Start(Integer.parseInt(as_args[0]));
		ib_console = true;
		if (as_args.length > 1)
			CartaoSet(as_args[1], as_args.length > 2 ? as_args[2] : "CLIENTE/TESTE", as_args.length > 3 ? as_args[3] : "3012", as_args.length > 4 ? as_args[4] : "101");
		System.out.println("PinpadStub na porta " + io_servidor.getLocalPort());
		Tarefa(() -> {
			for (String ls_visor = "", ls_aguardando = null;;)
			{
				String ls_novo = is_visor, ls_espera = is_aguardando;
				if (!ls_visor.equals(ls_novo))
					System.out.println("visor: " + ls_novo.replace('\n', '|'));
				if (ls_espera != null && !ls_espera.equals(ls_aguardando))
					System.out.println("aguardando (" + ls_espera + ")");
				ls_visor = ls_novo;
				ls_aguardando = ls_espera;
				try
				{
					Thread.sleep(200L);
				}
				catch (InterruptedException ex)
				{
					return;
				}
			}
		});
		java.io.BufferedReader lo_console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		for (String ls_linha; (ls_linha = lo_console.readLine()) != null;)
			System.out.println(Comando(ls_linha.trim().split("\\s+")));
		Thread.currentThread().join();
	}

	/**
	 * Comando da console do stand-in: cartao|chip PAN [NOME [AAMM [SERVICE_CODE]]] (passa a tarja ou insere o chip), retirar,
	 * senha S1 [S2 ...] (senhas a digitar), tecla ENTRA|ANULA|LIMPA|F1..F4, digitar DADOS (dados digitados no PIN-pad).
	 */
	private static String Comando(String[] as_comando)
	{
		switch (as_comando[0].toLowerCase())
		{
			case "cartao": case "chip":
				if (as_comando.length < 2)
					break;
				ChipSet(as_comando[0].equalsIgnoreCase("chip"));
				CartaoSet(as_comando[1], as_comando.length > 2 ? as_comando[2] : "CLIENTE/TESTE", as_comando.length > 3 ? as_comando[3] : "3012", as_comando.length > 4 ? as_comando[4] : "101");
				return "cartao " + as_comando[1] + (ib_chip ? " (chip)" : " (tarja)");
			case "retirar":
				CartaoSet(null, null, null, null);
				return "sem cartao";
			case "senha":
				SenhasSet(Arrays.copyOfRange(as_comando, 1, as_comando.length));
				return "senhas: " + (as_comando.length - 1);
			case "tecla":
				int ln_tecla = as_comando.length < 2 ? -1 : Arrays.asList("ENTRA", "", "", "", "F1", "F2", "F3", "F4", "LIMPA", "", "", "", "", "ANULA").indexOf(as_comando[1].toUpperCase());
				if (ln_tecla < 0)
					break;
				TeclaPressionar(ln_tecla);
				return "tecla " + as_comando[1].toUpperCase();
			case "digitar":
				DigitadoSet(as_comando.length > 1 ? as_comando[1] : "");
				return "digitado: " + is_digitado;
			default:
		}
		return "comandos: cartao|chip PAN [NOME [AAMM [SERVICE_CODE]]], retirar, senha S1 [S2 ...], tecla ENTRA|ANULA|LIMPA|F1..F4, digitar DADOS";
	}

	/**
	 * Escuta a porta (0 = livre) no loopback, sem cartao, teclas nem tabelas.
	 *
	 * @return A porta.
	 */
	public static synchronized int Start(int an_porta) throws IOException
	{
		Stop();
		CartaoSet(null, null, null, null);
		io_teclas.clear();
		Arrays.fill(is_tabela_versao, null);
		Arrays.fill(is_dukpt_ksn, null);
		Arrays.fill(ih_dukpt_chave, null);
		io_senhas.clear();
		ib_chip = false;
		is_visor = is_digitado = "";
		is_especificacao_versao = "1.08";
		io_multimidia.clear();
		io_imagem = null;
		io_servidor = new ServerSocket(an_porta, 5, InetAddress.getLoopbackAddress());
		final ServerSocket lo_servidor = io_servidor;
		Tarefa(() -> {
			try
			{
				while (true)
				{
					Socket lo_socket = lo_servidor.accept();
					io_conexoes.add(lo_socket);
					Tarefa(() -> Atender(lo_socket));
				}
			}
			catch (IOException ex)
			{
				// servidor fechado
			}
		});
		return io_servidor.getLocalPort();
	}

	public static synchronized void Stop()
	{
		try
		{
			if (io_servidor != null)
				io_servidor.close();
			for (Socket lo_socket; (lo_socket = io_conexoes.poll()) != null;)
				lo_socket.close();
		}
		catch (IOException ex)
		{
			// ja fechado
		}
		io_servidor = null;
	}

	/**
	 * Cartao magnetico passado no leitor (as_pan nulo = sem cartao; GCR e CKE aguardam).
	 *
	 * @param as_validade AAMM.
	 */
	public static void CartaoSet(String as_pan, String as_nome, String as_validade, String as_service_code)
	{
		is_nome = as_nome;
		is_validade = as_validade;
		is_service_code = as_service_code;
		is_trilha1 = as_pan == null ? null : "B" + as_pan + "^" + as_nome + "^" + as_validade + as_service_code + "0000000000000";
		is_trilha2 = as_pan == null ? null : as_pan + "=" + as_validade + as_service_code + "0000000000";
		is_pan = as_pan;
	}

	/** Tecla pressionada (codigo de retorno ABECS: 0 [ENTRA], 4-7 [F1]-[F4], 8 [LIMPA], 13 [ANULA]). */
	public static void TeclaPressionar(int an_codigo)
	{
		io_teclas.add(an_codigo);
	}

	/** Dados digitados no PIN-pad, devolvidos pelo GEN e pelo GCD. */
	public static void DigitadoSet(String as_digitado)
	{
		is_digitado = as_digitado;
	}

	/** Versao das tabelas da rede (ddMMyyyyNN) respondida pelo GTS. */
	public static void TabelaVersaoSet(int an_rede, String as_versao)
	{
		is_tabela_versao[an_rede] = as_versao;
	}

	/** Registros recebidos na ultima carga de tabelas (TLR), concatenados como vieram. */
	public static String TabelaCargaGet()
	{
		return is_tabela_registros.toString();
	}

	public static String TabelaVersaoGet(int an_rede)
	{
		return is_tabela_versao[an_rede];
	}

	/** Ultimo texto exibido, linhas separadas por '\n'. */
	public static String VisorGet()
	{
		return is_visor;
	}

	/** Versao da especificacao ABECS informada no GIN a partir do proximo (Start volta a "1.08"). */
	public static void EspecificacaoVersaoSet(String as_versao)
	{
		is_especificacao_versao = as_versao;
	}

	/** Ultima imagem exibida (DSI), decodificada do arquivo de multimidia carregado; nulo = nenhuma. */
	public static java.awt.image.BufferedImage ImagemGet()
	{
		return io_imagem;
	}

	/** Comando bloqueante que aguarda cartao ou tecla (nulo = nenhum). */
	public static String AguardandoGet()
	{
		return is_aguardando;
	}

	private static void Tarefa(Runnable ao_tarefa)
	{
		Thread lo_thread = new Thread(ao_tarefa, "PinpadStub");
		lo_thread.setDaemon(true);
		lo_thread.start();
	}

	// Uma conexao: quadros de comando, NAK (reenvio da resposta) e CAN (EOT)
	private static void Atender(Socket ao_socket)
	{
		try (Socket lo_socket = ao_socket)
		{
			InputStream lo_entrada = lo_socket.getInputStream();
			OutputStream lo_saida = lo_socket.getOutputStream();
			byte[] lh_resposta = null;

			for (int ln_byte; (ln_byte = lo_entrada.read()) >= 0;)
			{
				if (ln_byte == CAN)
					lo_saida.write(EOT);
				else if (ln_byte == NAK && lh_resposta != null)
					lo_saida.write(lh_resposta);
				if (ln_byte != SYN)
					continue;

				StringBuilder lo_dados = new StringBuilder();
				while ((ln_byte = lo_entrada.read()) >= 0 && ln_byte != ETB)
					lo_dados.append((char) ln_byte);
				int ln_crc = lo_entrada.read() << 8 | lo_entrada.read();
				byte[] lh_dados = lo_dados.toString().getBytes(StandardCharsets.ISO_8859_1);
				if (ln_crc != Crc16(lh_dados))
				{
					lo_saida.write(NAK);
					continue;
				}
				lo_saida.write(ACK);

				String ls_comando = lo_dados.length() >= 3 ? lo_dados.substring(0, 3) : "";
				String ls_resposta = Processar(ls_comando, lo_dados.length() > 6 ? lo_dados.substring(6) : "", lo_entrada, lo_saida);
				if (ls_resposta != null)
					lo_saida.write(lh_resposta = Quadro(ls_comando + ls_resposta));
			}
		}
		catch (IOException | InterruptedException ex)
		{
			// conexao encerrada
		}
	}

	// RSP_STAT [+ RSP_LEN + RSP_DATA]; nulo = abortado por CAN (EOT ja enviado)
	private static String Processar(String as_comando, String as_dados, InputStream ao_entrada, OutputStream ao_saida) throws IOException, InterruptedException
	{
		switch (as_comando)
		{
			case "OPN": case "CNG": case "PRT":
				return "000";
			case "CLO": case "DSP":
				is_visor = Visor(as_dados);
				return "000";
			case "DEX":
				is_visor = as_dados.replace('\r', '\n');
				return "000";
			case "RMC":
				is_visor = Visor(as_dados);
				return Anulado() ? "013" : "000";
			case "GIN":
				// GIN answers fixed manufacturer, model, firmware and serial fields in this stub,
				// while a real PIN-pad reports its own. Only the specification version changes,
				// through EspecificacaoVersaoSet.
				return as_dados.startsWith("00") ? Ok(String.format("%-20s%-19s%-1s%-20s%-4s%-16s%-20s", "PINPADSTUB", "STUB;512KB", " ", "1.00", is_especificacao_versao, "1.00", SERIE)) : "011";
			case "GTS":
				String ls_versao = is_tabela_versao[Integer.parseInt(as_dados.substring(0, 2))];
				return Ok(ls_versao != null ? ls_versao : "0000000000");
			case "TLI":
				is_tabela_carga = as_dados;
				is_tabela_registros.setLength(0);
				return "000";
			case "TLR":
				is_tabela_registros.append(as_dados.substring(2));
				return "000";
			case "TLE":
				is_tabela_versao[Integer.parseInt(is_tabela_carga.substring(0, 2))] = is_tabela_carga.substring(2, 12);
				return "000";
			case "GKY":
				return Aguardar(as_comando, () -> !io_teclas.isEmpty(), ao_entrada, ao_saida) ? String.format("%03d", io_teclas.poll()) : null;
			case "CKE":
				boolean lb_tecla = as_dados.charAt(0) == '1', lb_tarja = as_dados.charAt(1) == '1', lb_icc = as_dados.charAt(2) == '1';
				if (!Aguardar(as_comando, () -> lb_tecla && !io_teclas.isEmpty() || (lb_tarja && !ib_chip || lb_icc && ib_chip) && is_pan != null, ao_entrada, ao_saida))
					return null;
				return lb_tecla && !io_teclas.isEmpty() ? Ok(String.format("00%02d%02d%76s%02d%37s%03d%104s", io_teclas.poll(), 0, "", 0, "", 0, ""))
						: ib_chip ? Ok(String.format("0200%02d%76s%02d%37s%03d%104s", 0, "", 0, "", 0, "")) // cartao com chip inserido
						: Ok(String.format("0100%02d%-76s%02d%-37s%03d%104s", is_trilha1.length(), is_trilha1, is_trilha2.length(), is_trilha2, 0, ""));
			case "GCR":
				if (!Aguardar(as_comando, () -> is_pan != null || !io_teclas.isEmpty(), ao_entrada, ao_saida))
					return null;
				if (Anulado())
					return "013";
				String ls_validade = YearMonth.parse("20" + is_validade, DateTimeFormatter.ofPattern("yyyyMM")).atEndOfMonth().format(DateTimeFormatter.ofPattern("yyMMdd"));
				if (ib_chip) // EMV (03), aplicacao 01 do registro 01 da tabela da rede 02, sem trilha 1
					return Ok(String.format("03001020100%76s%02d%-37s%03d%104s%02d%-19s01%-16s%-3s%-26s%s076000", "", is_trilha2.length(), is_trilha2, 0, "",
							is_pan.length(), is_pan, "CHIP", is_service_code, is_nome, ls_validade));
				return Ok(String.format("000000000%02d%-76s%02d%-37s%03d%104s%02d%-19s00%16s%-3s%-26s%s076000", is_trilha1.length(), is_trilha1, is_trilha2.length(), is_trilha2, 0, "",
						is_pan.length(), is_pan, "", is_service_code, is_nome, ls_validade));
			case "GOC": // decisao online com a senha verificada online (bloco e KSN) e o criptograma do cartao
				is_visor = "SENHA:";
				if (!Digitar(as_comando, io_senhas::isEmpty, ao_entrada, ao_saida))
					return null;
				if (Anulado())
					return "013";
				String ls_bloco = Bloco(as_dados.charAt(26), Integer.parseInt(as_dados.substring(27, 29)), as_dados.substring(29, 61), is_pan);
				// Tag 9F26 carries the PIN block here, not an application cryptogram computed by a
				// card as on a real PIN-pad.
				String ls_emv = "9F2701809F2608" + ls_bloco + "5F340101";
				return Ok("200001" + ls_bloco + Ksn(as_dados.charAt(26), Integer.parseInt(as_dados.substring(27, 29))) + String.format("%03d", ls_emv.length()) + ls_emv + "000");
			case "FNC": // o cartao aceita a resposta 00 do emissor; os scripts do emissor (tag 72) executados com sucesso
				String ls_scripts = as_dados.substring(4).contains("72") ? "2000000000" : "";
				return Ok((as_dados.startsWith("00", 2) ? "0" : "1") + String.format("%03d", ls_scripts.length()) + ls_scripts + "000");
			case "GPN":
				is_visor = Visor(as_dados.substring(61, 93));
				if (!Digitar(as_comando, () -> io_senhas.isEmpty() && is_digitado.isEmpty(), ao_entrada, ao_saida))
					return null;
				if (Anulado())
					return "013";
				int ln_indice = Integer.parseInt(as_dados.substring(1, 3));
				return Ok(Bloco(as_dados.charAt(0), ln_indice, as_dados.substring(3, 35), as_dados.substring(37, 37 + Integer.parseInt(as_dados.substring(35, 37)))) + Ksn(as_dados.charAt(0), ln_indice));
			case "GDU": // KSN da chave DUKPT injetada no indice (sem chave: zeros)
				String ls_ksn = is_dukpt_ksn[Integer.parseInt(as_dados.substring(0, 2))];
				return Ok(ls_ksn != null ? ls_ksn : "00000000000000000000");
			case "ENB":
				// ENB returns a slice of the received data as it came, followed by a fixed KSN,
				// where a real PIN-pad would encipher it.
				return Ok(as_dados.substring(35, 51) + "FFFF9876543210E00001");
			case "GEN":
				if (as_dados.startsWith("K1", 2))
					return ChaveTransporteGerar(as_dados.substring(4));
				if (as_dados.startsWith("K2", 2))
					return ChaveInjetar(as_dados.substring(4));
				return Ok(is_digitado); // os outros comandos genericos (leitura de tags do chip, rede 03) nao esperam o portador
			case "GCD":
				if (!Digitar(as_comando, () -> is_digitado.isEmpty(), ao_entrada, ao_saida))
					return null;
				if (ib_console && Anulado())
					return "013";
				TreeMap<String, String> lo_tags = new TreeMap<String, String>();
				lo_tags.put("8066", Digitado());
				return Ok(new String(VBIPinpadAbecs.Montar(lo_tags), StandardCharsets.ISO_8859_1));
			case "MLI": case "MLR": case "MLE": case "DSI": case "DMF":
				return Double.parseDouble(is_especificacao_versao) < 2 ? "010" : Multimidia(as_comando, VBIPinpadAbecs.Desmontar(as_dados.getBytes(StandardCharsets.ISO_8859_1)));
			default:
				return "010"; // chamada invalida (chip EMV, ABECS 2.x)
		}
	}

	/**
	 * Arquivos de multimidia (ABECS 2.x): MLI {0025 nome, 0026 tipo N2 + tamanho N9} inicia a carga, cada MLR {000F dados
	 * em hexadecimal} a continua e o MLE a encerra (o arquivo fica guardado se veio com o tamanho anunciado); DSI {0025}
	 * exibe a imagem guardada, DMF {0025} a exclui. Arquivo ausente ou fora de ordem: 011 (parametro invalido).
	 */
	private static synchronized String Multimidia(String as_comando, TreeMap<String, String> ao_tags) throws IOException
	{
		String ls_nome = ao_tags.get("0025");
		switch (as_comando)
		{
			case "MLI":
				String ls_info = ao_tags.get("0026");
				if (ls_nome == null || ls_info == null || ls_info.length() != 11)
					return "011";
				is_multimidia_nome = ls_nome;
				in_multimidia_tamanho = Integer.parseInt(ls_info.substring(2));
				io_multimidia_dados.reset();
				return "000";
			case "MLR":
				if (is_multimidia_nome == null || ao_tags.get("000F") == null)
					return "011";
				io_multimidia_dados.writeBytes(lib.VeSUtil.HexaToByte(ao_tags.get("000F")));
				return "000";
			case "MLE":
				if (is_multimidia_nome == null || io_multimidia_dados.size() != in_multimidia_tamanho)
					return "011";
				io_multimidia.put(is_multimidia_nome, io_multimidia_dados.toByteArray());
				is_multimidia_nome = null;
				return "000";
			case "DSI":
				byte[] lh_arquivo = ls_nome == null ? null : io_multimidia.get(ls_nome);
				java.awt.image.BufferedImage lo_imagem = lh_arquivo == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(lh_arquivo));
				if (lo_imagem == null)
					return "011";
				io_imagem = lo_imagem;
				return "000";
			default: // DMF
				return ls_nome != null && io_multimidia.remove(ls_nome) != null ? "000" : "011";
		}
	}

	// Aguarda a condicao; CAN aborta o comando com EOT
	private static boolean Aguardar(String as_comando, BooleanSupplier ao_condicao, InputStream ao_entrada, OutputStream ao_saida) throws IOException, InterruptedException
	{
		try
		{
			while (!ao_condicao.getAsBoolean())
			{
				is_aguardando = as_comando;
				if (ao_entrada.available() > 0 && ao_entrada.read() == CAN)
				{
					ao_saida.write(EOT);
					return false;
				}
				Thread.sleep(20L);
			}
			return true;
		}
		finally
		{
			is_aguardando = null;
		}
	}

	/**
	 * Bloco de senha (GPN, GOC): o bloco ISO 0 da proxima senha digitada (SenhasSet; senao os dados de DigitadoSet) cifrado
	 * em 3DES com a WK recebida (metodos 0 e 1: a MK do stand-in a deixa como veio) ou com a chave DUKPT do indice
	 * (metodos 2 e 3; o stand-in cifra com a IPEK, sem derivar a chave de cada transacao); sem senha ou sem chave, um bloco fixo.
	 */
	private static String Bloco(char ac_metodo, int an_indice, String as_wk, String as_pan)
	{
		String ls_senha = io_senhas.poll(), ls_digitos = ls_senha != null ? ls_senha : Digitado();
		byte[] lh_chave = ac_metodo >= '2' ? ih_dukpt_chave[an_indice] : ac_metodo == '1' ? lib.VeSUtil.HexaToByte(as_wk) : null;
		if (lh_chave == null || ls_digitos == null || ls_digitos.isEmpty() || ls_digitos.length() > 12)
			return "8A3C1F5E7B2D4096";
		try
		{
			String ls_conta = as_pan.substring(0, as_pan.length() - 1);
			ls_conta = ls_conta.substring(Math.max(0, ls_conta.length() - 12));
			ls_conta = ("0000000000000000" + ls_conta).substring(ls_conta.length());
			byte[] lh_senha = lib.VeSUtil.HexaToByte(String.format("%02X", ls_digitos.length()) + (ls_digitos + "FFFFFFFFFFFFFF").substring(0, 14)), lh_conta = lib.VeSUtil.HexaToByte(ls_conta);
			for (int ln_1 = 0; ln_1 < 8; ln_1++)
				lh_senha[ln_1] ^= lh_conta[ln_1];
			return lib.VeSUtil.ByteToHexa(Dukpt.Des3(lh_chave, lh_senha, true)).toUpperCase();
		}
		catch (Exception ex)
		{
			return "8A3C1F5E7B2D4096";
		}
	}

	// KSN da senha: o da chave DUKPT do indice (metodos 2 e 3), senao zeros
	private static String Ksn(char ac_metodo, int an_indice)
	{
		return ac_metodo >= '2' && is_dukpt_ksn[an_indice] != null ? is_dukpt_ksn[an_indice] : "00000000000000000000";
	}

	/**
	 * K1 (GEN da rede 02) da injecao de chave DUKPT, dados "02" + indice N2 + "1": o PIN-pad gera a chave de transporte
	 * da injecao e a devolve com o indice e o numero de serie do GIN (um PIN-pad real a cifra com a chave publica do
	 * adquirente; o stand-in a manda aberta).
	 */
	private static String ChaveTransporteGerar(String as_dados)
	{
		byte[] lh_chave = new byte[16];
		new java.security.SecureRandom().nextBytes(lh_chave);
		is_transporte = lib.VeSUtil.ByteToHexa(lh_chave).toUpperCase();
		return Ok(as_dados.substring(2, 4) + is_transporte + SERIE);
	}

	/**
	 * K2: indice N2 + KSN H20 + IPEK cifrada com a chave de transporte H32 + KCV H6; a IPEK decifrada que confere com
	 * o KCV fica no indice (o GDU devolve entao o seu KSN); senao 046 (erro de criptografia).
	 */
	private static String ChaveInjetar(String as_dados)
	{
		try
		{
			byte[] lh_ipek = Dukpt.Des3(lib.VeSUtil.HexaToByte(is_transporte), lib.VeSUtil.HexaToByte(as_dados.substring(22, 54)), false);
			if (!Dukpt.Kcv(lh_ipek).equals(as_dados.substring(54, 60)))
				return "046";
			ChaveDukptGuardar(Integer.parseInt(as_dados.substring(0, 2)), as_dados.substring(2, 22), lh_ipek);
			return "000";
		}
		catch (Exception ex)
		{
			return "046";
		}
		finally
		{
			is_transporte = null;
		}
	}

	/** Chave DUKPT carregada de fabrica no indice: a IPEK que a BDK (hexadecimal) da ao KSN inicial deste PIN-pad. */
	public static void ChaveDukptCarregar(int an_indice, String as_bdk) throws java.security.GeneralSecurityException
	{
		String ls_ksn = "FFFF" + SERIE + "E00000";
		ChaveDukptGuardar(an_indice, ls_ksn, Dukpt.Ipek(as_bdk, ls_ksn));
	}

	private static void ChaveDukptGuardar(int an_indice, String as_ksn, byte[] ah_ipek)
	{
		ih_dukpt_chave[an_indice] = ah_ipek;
		is_dukpt_ksn[an_indice] = as_ksn;
	}

	/** Senhas digitadas, uma por GPN/GOC, na ordem (depois delas, os dados de DigitadoSet). */
	public static void SenhasSet(String... as_senhas)
	{
		io_senhas.clear();
		io_senhas.addAll(Arrays.asList(as_senhas));
	}

	/** Proximos GCR: cartao com chip (EMV) ou so tarja. */
	public static void ChipSet(boolean ab_chip)
	{
		ib_chip = ab_chip;
	}

	/** KSN da chave DUKPT injetada no indice; nulo = sem chave. */
	public static String DukptKsnGet(int an_indice)
	{
		return is_dukpt_ksn[an_indice];
	}

	/**
	 * Na console (main), o PIN-pad espera o portador: a senha (senha) ou os dados (digitar), ou uma tecla; nos testes, o que
	 * ja foi informado. false = abortado por CAN.
	 */
	private static boolean Digitar(String as_comando, BooleanSupplier ao_vazio, InputStream ao_entrada, OutputStream ao_saida) throws IOException, InterruptedException
	{
		// Outside the console this stub never waits for the cardholder: GPN, GOC and GCD take
		// whatever was set beforehand, even if nothing was.
		return !ib_console || Aguardar(as_comando, () -> !ao_vazio.getAsBoolean() || !io_teclas.isEmpty(), ao_entrada, ao_saida);
	}

	// Os dados digitados; na console, digitados uma vez (a proxima coleta espera outros)
	private static String Digitado()
	{
		String ls_digitado = is_digitado;
		if (ib_console)
			is_digitado = "";
		return ls_digitado;
	}

	// [ANULA] pressionada: consome a tecla
	private static boolean Anulado()
	{
		return Integer.valueOf(TECLA_ANULA).equals(io_teclas.peek()) && io_teclas.poll() != null;
	}

	private static String Ok(String as_dados)
	{
		return as_dados.isEmpty() ? "000" : String.format("000%03d", as_dados.length()) + as_dados;
	}

	// 2 linhas de 16 colunas
	private static String Visor(String as_dados)
	{
		String ls_dados = String.format("%-32s", as_dados);

		return (ls_dados.substring(0, 16).trim() + "\n" + ls_dados.substring(16, 32).trim()).trim();
	}

	private static byte[] Quadro(String as_dados)
	{
		byte[] lh_dados = as_dados.getBytes(StandardCharsets.ISO_8859_1), lh_quadro = new byte[lh_dados.length + 4];
		int ln_crc = Crc16(lh_dados);

		lh_quadro[0] = SYN;
		System.arraycopy(lh_dados, 0, lh_quadro, 1, lh_dados.length);
		lh_quadro[lh_dados.length + 1] = ETB;
		lh_quadro[lh_dados.length + 2] = (byte) (ln_crc >> 8);
		lh_quadro[lh_dados.length + 3] = (byte) ln_crc;
		return lh_quadro;
	}

	// CRC-16 polinomio 1021h, inicial 0000h, sobre dados + ETB
	private static int Crc16(byte[] ah_dados)
	{
		int ln_crc = 0;

		for (int ln_1 = 0; ln_1 <= ah_dados.length; ln_1++)
		{
			ln_crc ^= (ln_1 < ah_dados.length ? ah_dados[ln_1] & 0xFF : ETB) << 8;
			for (int ln_2 = 0; ln_2 < 8; ln_2++)
				ln_crc = (ln_crc & 0x8000) != 0 ? (ln_crc << 1) ^ 0x1021 : ln_crc << 1;
		}
		return ln_crc & 0xFFFF;
	}
}
