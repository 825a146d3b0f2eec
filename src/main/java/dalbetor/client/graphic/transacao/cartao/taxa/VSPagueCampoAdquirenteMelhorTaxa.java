/*
 * Backs a read-only "Melhor Taxa" field that asks a remote fee service which of the store's
 * configured acquirers to use for a card transaction, and switches the pinpad to that acquirer.
 * PreConsistenciaFazer drives the flow: it builds a JSON request from the transaction, pinpad and
 * store configuration in AdquirenteMelhorTaxaBuscar, sends it through Connect, Request and
 * Response, and then applies the returned acquirer and fee. Endpoints, credentials and the bearer
 * token live in static fields shared by every instance. UrlNataxaSet must fill them before the
 * first lookup, and TokenCreate refreshes the token when it is missing or rejected.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.service.VSPagueHealthCheckManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VSPagueCartaoBandeiraAid;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class VSPagueCampoAdquirenteMelhorTaxa extends DalbeTorCampoBaseTextoGenerico {
	/**
	 * Static configuration shared by all instances and overwritten on each UrlNataxaSet call.
	 */
	private static String USER;
	private static String PASSWORD;
	private static String URL_NATAXA;
	private static String URL_AUTENTICACAO;
	private static String ENVIRONMENT;
	/**
	 * Cached authorization token, fetched lazily by Connect, reused across requests and cleared by
	 * Response on HTTP 401, which triggers a fresh TokenCreate.
	 */
	private static String TOKEN;

	public VSPagueCampoAdquirenteMelhorTaxa() {
		super(100, 0, "Melhor Taxa");
	}

	public final static void UrlNataxaSet(String as_user, String as_password, String as_url_nataxa, String as_url_autenticacao, String as_environment) {
		// The first call logs at info level. A later call logs at warn level only when the request
		// URL or the substituted authentication URL differs from the stored one, and otherwise
		// logs nothing.
		if (URL_NATAXA == null || URL_AUTENTICACAO == null) {
			LOGGER.info("Request [" + as_environment + "]: " + as_url_nataxa);
			LOGGER.info("Authentication [" + as_environment + "]: " + as_url_autenticacao);
		} else if (!URL_NATAXA.equals(as_url_nataxa) || !URL_AUTENTICACAO.equals(as_url_autenticacao.replaceAll("\\{USER\\}", USER))) {
			LOGGER.warn("Request [" + as_environment + "] (updated): " + as_url_nataxa);
			LOGGER.warn("Authentication [" + as_environment + "] (updated): " + as_url_autenticacao);
		}
		
		// The values are overwritten unconditionally, even when nothing changed, so the last
		// caller always wins.
		USER = as_user;
		PASSWORD = as_password;
		URL_NATAXA = as_url_nataxa;
		// URL_AUTENTICACAO keeps the substituted form, which is what the change check above
		// compares against.
		URL_AUTENTICACAO = as_url_autenticacao.replaceAll("\\{USER\\}", USER);
		ENVIRONMENT = as_environment;
	}

	/**
	 * Runs before the field is shown. It never lets the user edit the value, queries the fee
	 * service, and falls back to the pinpad's own acquirer when the service gives no usable
	 * answer.
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		boolean lb_collect = isCollect();
		// The field is always disabled, and it is visible only when the best-fee feature is on for
		// this datastore.
		setEnabled(false);
		setVisible(lb_collect);
		
		if (lb_collect) {
			super.PreConsistenciaFazer();
			
			DalbeTorTransacao lo_transacao = this.io_transaction_manager.TransactionGet();
			// The store MCC and the card type are both sent in the request (merchant MCC,
			// CREDIT/DEBIT), so their absence aborts before any network call.
			if (this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getMcc() == null) {
				throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(140));
			} else if (lo_transacao.TransacaoCartaoGet().is_tipo == null) {
				throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(141));
			}
			
			VSPagueClientTaxaResponse lo_response = null;
			
			// Any failure, including network errors and configuration mismatches thrown by the
			// lookup, is swallowed here so the transaction can continue with the pinpad's
			// acquirer.
			try {
				lo_response = this.AdquirenteMelhorTaxaBuscar(lo_transacao, this.io_transaction_manager.io_client.PinpadGet());
			} catch (Throwable ex) {
				ex.printStackTrace();
				
				try {
					// A notification email is attempted only once the service URL has been
					// configured. Errors while sending it are printed and otherwise ignored.
					if (URL_NATAXA != null) {
						VBI.Trace("ENVIRONMENT: " + ENVIRONMENT);
						VSPagueHealthCheckManager.EmailEnviar(VBIMain.ApplicationGet(), 
								"[V$PagueClient] " + "Sem Acesso ao Nataxa", 
								"Problema ao acessar o Nataxa no terminal " + this.io_transaction_manager.io_client.is_estabelecimento + "\\" + this.io_transaction_manager.io_client.is_loja + "\\" + this.io_transaction_manager.io_client.is_terminal + ":" + "\r\n"
								+ "\r\n"
								+ lo_transacao + "\r\n"
								+ "\r\n"
								+ VeSException.StackGet(ex) + "\r\n"
								+ "\r\n"
								+ "Hostname: " + InetAddress.getLocalHost().getHostName().toLowerCase() + "",
								"V$PagueClient - Nataxa <noreply@mailer.example>", 
								null, 
								ENVIRONMENT,
								true);
					}
				} catch (Throwable ex_mail) {
					ex_mail.printStackTrace();
				}
			}
			
			// A null pinpad means no card reader is involved, so no acquirer is chosen and the
			// field text is left unchanged.
			DalbeTorPinpad lo_pinpad = this.io_transaction_manager.io_client.PinpadGet();
			if (lo_pinpad != null) {
				String ls_adquirente = lo_pinpad.AcquirerGet(lo_pinpad.in_cartao_rede_adquirente, lo_pinpad.in_cartao_registro_indice);
				
				// This is the fallback path: it keeps the acquirer the pinpad already selected.
				if (lo_response == null || lo_response.getData() == null || lo_response.getData().getAcquirer() == null) {
					Log("[PINPad] " + ls_adquirente);
				} else {
					String ls_adquirente_nataxa = VeSString.CapitalLetterInitiateSet(lo_response.getData().getAcquirer());
					Double ln_fee = lo_response.getData().getFee();
					
					// The fee is recorded on the transaction whenever the service returns an
					// acquirer, whether or not it matches the pinpad's.
					lo_transacao.in_transacao_taxa = new VeSDecimal(ln_fee);
					
					// The comparison uses the service's name after
					// VeSString.CapitalLetterInitiateSet and must match the pinpad's acquirer name
					// exactly. Otherwise the pinpad is redirected to the service's choice.
					if (!ls_adquirente_nataxa.equals(ls_adquirente)) {
						Log("[Nataxa] " + ls_adquirente_nataxa + "/" + ln_fee);
						
						ls_adquirente = ls_adquirente_nataxa;
						
						DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
						int ln_adquirente = 0;
						// This is a linear search for the configured network whose name equals the
						// chosen acquirer. If it runs past the end, message 134 is thrown as a
						// RuntimeException.
						for (; ln_adquirente < lo_cfg_adquirentes.length && !lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede.equals(ls_adquirente); ln_adquirente++);
						if (ln_adquirente >= lo_cfg_adquirentes.length) {
							DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(134);
							throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.toString(ls_adquirente));
						}
						String ls_aid = lo_transacao.TransacaoCartaoGet().is_aid;
						String ls_tipo_cartao = lo_transacao.TransacaoCartaoGet().is_tipo;
						DalbeTorValorLojaRedeConfiguracao.Chip[] lo_lst_chip = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.io_chip;
						int ln_chip = 0;
						// Within that network, the chip entry must match both the transaction's
						// AID and its card type. For example, a credit AID listed only as debit
						// falls through to message 118.
						for (; ln_chip < lo_lst_chip.length && (!lo_lst_chip[ln_chip].is_application_identifier.equals(ls_aid) || !lo_lst_chip[ln_chip].is_tipo_cartao.equals(ls_tipo_cartao)); ln_chip++);
						if (ln_chip >= lo_lst_chip.length) {
							DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(118);
							throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.toString(ls_adquirente, ls_aid));
						}
						
						// Rewriting these two pinpad fields is what moves the transaction to the
						// new acquirer. Later steps, including AidPermiteContactlessGet, read them
						// back.
						lo_pinpad.in_cartao_rede_adquirente = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.io_configuracao.in_emv_identificacao;
						lo_pinpad.in_cartao_registro_indice = lo_lst_chip[ln_chip].in_aid_index;
						
						// This check runs only after the pinpad indices are updated, because it
						// validates contactless support for the newly chosen acquirer.
						this.NfcAdquirenteEscolhidaValidar(lo_pinpad, ls_adquirente);
					} else {
						Log("[Nataxa/PINPad] " + ls_adquirente_nataxa + "/" + ln_fee);
					}
				}
				
				// The resolved name becomes the field text. The framework then passes it to
				// DadoSet.
				setText(ls_adquirente);
			} else {
				// The log line is written without an acquirer because none is resolved without a
				// pinpad.
				Log("[E-commerce] Adquirente " + null);
			}
		}
	}
	
	/**
	 * For contactless reads only, it checks that the chosen network offers contactless entry and
	 * that the selected AID permits it. If either check fails, it sends the flow back to card
	 * capture.
	 */
	private final void NfcAdquirenteEscolhidaValidar(DalbeTorPinpad ao_pinpad, String as_adquirente) throws DalbeTorProcessamentoException {
		String ls_entrada_cartao = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada;
		if ("Contactless".equals(ls_entrada_cartao)) {
			DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
			int ln_adquirente = 0;
			for (; ln_adquirente < lo_cfg_adquirentes.length && !lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede.equals(as_adquirente); ln_adquirente++);
			String ls_rede = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede;
			String ls_rede_versao = lo_cfg_adquirentes[ln_adquirente].io_valor_loja_rede.is_rede_versao;
			
			Set<String> lo_stt_rede_entrada = this.io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel(ls_rede, ls_rede_versao);
			boolean lb_aid_permite_contactless = this.AidPermiteContactlessGet(ao_pinpad.in_cartao_rede_adquirente.intValue(), ao_pinpad.in_cartao_registro_indice.intValue());
			
			// Both conditions are required. The network's available entry types come from the
			// datastore by network name and version, and the AID flag comes from the chip
			// configuration.
			if (!lo_stt_rede_entrada.contains("Contactless") || !lb_aid_permite_contactless) {
				try {
					this.io_transaction_manager.io_client.PinpadGet().PP_Display(" UTILIZE CARTÃO     COM CHIP    ");
					Thread.sleep(1000);
				} catch (Throwable ex) {
				}
				
				// The contactless status value 9 is set before rewinding, so the card capture step
				// sees it when it runs again.
				this.io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
				
				// The processing window steps back to the card-number component and then advances,
				// which restarts card reading from that point.
				this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(VSPagueCampoCartaoNumero.class);
				this.io_transaction_manager.io_wn_processar.ProximoComponentIr();
			}
		}
	}

	/**
	 * There is no fixed value. The text is always computed in PreConsistenciaFazer.
	 */
	@Override
	protected String FixedValueGet() {
		return null;
	}

	/**
	 * Stores the chosen acquirer as the transaction network. With a pinpad, it re-filters the
	 * configuration by card number so later fields reflect that network.
	 */
	@Override
	protected void DadoSet(String as_adquirente) {
		this.io_transaction_manager.TransactionGet().is_rede = as_adquirente;
		
		DalbeTorPinpad lo_pinpad = this.io_transaction_manager.io_client.PinpadGet();
		if (lo_pinpad != null) {
			try {
				// A lookup failure becomes an unchecked exception carrying message 136, which
				// stops the transaction.
				this.io_transaction_manager.io_datastore.CartaoNumeroFiltrar(lo_pinpad.is_cartao_numero, true);
			} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
				ex.printStackTrace();
				DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(136);
				throw new RuntimeException("[" + lo_message.CodeGet() + "] " + lo_message.MessageGet());
			}
		}
	}
	
	/**
	 * Controls both the field's visibility and whether any fee lookup happens.
	 */
	@Override
	public final boolean isCollect() {
		return this.io_transaction_manager.DatastoreGet().MelhorTaxaHabilitar();
	}
	
	/**
	 * Builds the request and posts it, retrying once when no token is held afterwards. It returns
	 * the parsed reply, or null when the body was empty.
	 */
	private final VSPagueClientTaxaResponse AdquirenteMelhorTaxaBuscar(DalbeTorTransacao ao_transacao, DalbeTorPinpad ao_pinpad) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, DalbeTorProcessamentoException, VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException, IOException {
		GsonBuilder lo_builder = new GsonBuilder();
		lo_builder.setLenient();
		Gson lo_json = lo_builder.create();

		VSPagueClientTaxaRequest lo_nataxa = new VSPagueClientTaxaRequest();
		
		data lo_data = new data();
		
		card lo_card = new card();
		String ls_bandeira = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_administradora;
		String ls_tipo_cartao = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo;
		// Missing installments default to one.
		VeSInteger ln_parcela = this.io_transaction_manager.TransactionGet().in_parcelas != null ? this.io_transaction_manager.TransactionGet().in_parcelas : VeSInteger.ONE;
		
		// Contactless/Chip
		if (ls_bandeira == null && ao_pinpad != null) {
			// The card's brand is unknown here, so it is derived from the pinpad's EMV acquirer
			// and AID record index, mapped to configuration array positions by the datastore.
			int ln_rede_index = this.io_transaction_manager.DatastoreGet().EMVIndexToNet(ao_pinpad.in_cartao_rede_adquirente.intValue(), ao_pinpad.in_cartao_registro_indice.intValue());
			int ln_aid_index = this.io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, ao_pinpad.in_cartao_registro_indice.intValue());
			
			DalbeTorValorLojaRedeConfiguracao lo_cfg_adquirente = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
			String ls_aid = lo_cfg_adquirente.io_chip[ln_aid_index].is_application_identifier;
			VSPagueCartaoBandeiraAid[] lo_lst_aid = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_application_identifier;
			int ln_lst_aid = 0;
			// The AID comparison here ignores case. The consistency check against an AID already
			// on the transaction uses an exact match.
			for (; ln_lst_aid < lo_lst_aid.length && !lo_lst_aid[ln_lst_aid].ApplicationIdentifierGet().equalsIgnoreCase(ls_aid); ln_lst_aid++);
			
			// An AID missing from the brand table raises message 118, and a conflict with the
			// transaction's AID raises message 134. Otherwise the table's AID is written to the
			// transaction for later steps.
			if (ln_lst_aid >= lo_lst_aid.length) {
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(DalbeTorMessageOld.MessageGet(118).MessageGet());
			} else if (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid != null && !lo_lst_aid[ln_lst_aid].ApplicationIdentifierGet().equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid)) {
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoNoApplicationException(DalbeTorMessageOld.MessageGet(134).toString(lo_cfg_adquirente.is_rede));
			} else {
				this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid = lo_lst_aid[ln_lst_aid].ApplicationIdentifierGet();
			}
			
			// The brand comes from the AID table and is uppercased for the request. The card type
			// is taken from the table only when the transaction does not already have one.
			ls_bandeira = lo_lst_aid[ln_lst_aid].BandeiraGet();
			lo_card.setBrand(ls_bandeira.toUpperCase());
			ls_tipo_cartao = ls_tipo_cartao == null ? lo_lst_aid[ln_lst_aid].TipoCartaoGet() : ls_tipo_cartao;

			expiration lo_exp = new expiration();
			// The pinpad's expiry date is formatted with "MM" and "yyyy". For example, March 2027
			// is sent as month 3 and year 2027.
			lo_exp.setMonth(Integer.valueOf(ao_pinpad.id_cartao_validade.toString("MM")));
			lo_exp.setYear(Integer.valueOf(ao_pinpad.id_cartao_validade.toString("yyyy")));
			lo_card.setExpiration(lo_exp);
		} else if (ls_bandeira != null) {
			lo_card.setBrand(ls_bandeira.toUpperCase());
		}
		
		if (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero != null) {
			// Only the first six characters of the card number are sent as the IIN.
			lo_card.setIIN(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero.substring(0, 6));
		}
		
		lo_card.setEntryType(
				"Digitado".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ?
					'D' : "Magnético".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? 
							'M' : "Circuito Integrado".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? 
								'I' : ("Contactless".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? 
									Character.valueOf('C') : null).charValue()
		);
		
		transaction lo_transaction = new transaction();
		// Any card type other than the credit constant, including null, is sent as DEBIT.
		lo_transaction.setType(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(ls_tipo_cartao) ? "CREDIT" : "DEBIT");
		lo_transaction.setInstallments(ln_parcela.intValue());
		// The amount is sent as the integer value of ValorTotalGet().
		lo_transaction.setAmount(this.io_transaction_manager.TransactionGet().ValorTotalGet().intValue());
		
		merchant lo_merchant = new merchant();
		lo_merchant.setMCC(this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getMcc().intValue());
		
		String ls_cnpj_cpf = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getCnpjCpf();
		if (ls_cnpj_cpf != null) {
			// A value longer than 14 characters is sent as CNPJ, and one of 14 or fewer is sent as
			// CPF. For example, an 11-character value goes to CPF.
			if (ls_cnpj_cpf.length() > 14) {
				lo_merchant.setCNPJ(ls_cnpj_cpf);
			} else {
				lo_merchant.setCPF(ls_cnpj_cpf);
			}
		}

		DalbeTorConfiguracaoParametro[] lo_cfg_adquirentes = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;
		List<String> lo_lst_adquirente = new ArrayList<String>();
		
		// For a debit card whose AID is in the extended Mastercard list, only acquirers the
		// datastore enables for that case are offered. An empty list raises message 156.
		if (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(ls_tipo_cartao) 
				&& DalbeTorClientUtil.AID_ESTENDIDO_MASTERCARD.contains(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid)) {
			this.Log("Este cartão é DEBIT MASTERCARD: " + this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid);
			this.Log("Adquirentes na configuração: " + lo_cfg_adquirentes.length);
			lo_lst_adquirente = this.io_transaction_manager.DatastoreGet().DebitMastercardHabilitar();
			this.Log("Adquirentes que processam DEBIT MASTERCARD: " + VeSUtil.ArrayToString(lo_lst_adquirente.toArray()));
			if (lo_lst_adquirente.size() == 0) {
				throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(156));
			}
		} else {
			// Otherwise every configured network is offered, uppercased.
			for (DalbeTorConfiguracaoParametro lo_cfg : lo_cfg_adquirentes) {
				lo_lst_adquirente.add(lo_cfg.io_valor_loja_rede.is_rede.toUpperCase());
			}
		}
		
		lo_merchant.setAcquirers(lo_lst_adquirente.toArray(new String[lo_lst_adquirente.size()]));

		lo_data.setCard(lo_card);
		lo_data.setTransaction(lo_transaction);
		lo_data.setMerchant(lo_merchant);

		lo_nataxa.setData(lo_data);
		
		VSPagueClientTaxaResponse lo_response = null;
		// The loop allows at most two POSTs. A 401 makes Response clear TOKEN and return an empty
		// body, so the loop runs again and Connect fetches a new token. Any other outcome that
		// leaves a token ends the loop after one POST.
		int ln_tentativa_token = 0;
		do {
			// Open
			HttpsURLConnection lo_https = this.Connect();

			// Execute
			String ls_json = lo_json.toJson(lo_nataxa);
			this.Request(lo_https, ls_json);
			
			String ls_response = this.Response(lo_https, true);
			// An empty body, as after a 401, leaves the previous response in place, so the result
			// can be null.
			if (ls_response.length() > 0) {
				lo_response = lo_json.fromJson(ls_response, VSPagueClientTaxaResponse.class);
			}

			// Error
			if (lo_https.getResponseCode() == HttpsURLConnection.HTTP_OK || lo_https.getResponseCode() == HttpsURLConnection.HTTP_CREATED || lo_https.getResponseCode() == HttpsURLConnection.HTTP_NO_CONTENT) {
				this.Log("Ok (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
			} else {
				this.Log(" Erro (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
			}
		} while (TOKEN == null && ++ln_tentativa_token < 2);
		// Still lacking a token after the second attempt, it is only logged, and the method
		// returns whatever was parsed.
		if (TOKEN == null) {
			this.Log("Token não recebido após " + ln_tentativa_token + " tentativas no servidor de autenticação (" + URL_AUTENTICACAO + ")");
		}
		return lo_response;
	}
	
	/**
	 * Posts the configured password and, on HTTP 200 or 201, stores the response's data field as
	 * the shared token. On any other status the token stays unchanged.
	 */
	private final void TokenCreate() throws IOException {
		GsonBuilder lo_builder = new GsonBuilder();
		lo_builder.setLenient();
		Gson lo_json = lo_builder.create();
		
		VSPagueClientTaxaRequest lo_nataxa = new VSPagueClientTaxaRequest();

		data lo_data = new data();
		lo_data.setPassword(PASSWORD);
		
		lo_nataxa.setData(lo_data);

		// Open
		HttpsURLConnection lo_https = (HttpsURLConnection) new URL(URL_AUTENTICACAO).openConnection();
		lo_https.setDoOutput(true);
		lo_https.setRequestMethod("POST");
		lo_https.addRequestProperty("Content-Type", "application/json");
		lo_https.connect();
		
		// Execute
		String ls_json = lo_json.toJson(lo_nataxa);
		// The body is written after connect(). Response then reads the reply without logging it.
		lo_https.getOutputStream().write(ls_json.getBytes());
		
		String ls_response = this.Response(lo_https, false);
		
		VSPagueClientTokenCreateResponse lo_token = lo_json.fromJson(ls_response, VSPagueClientTokenCreateResponse.class);

		// Error
		if (lo_https.getResponseCode() == HttpsURLConnection.HTTP_OK || lo_https.getResponseCode() == HttpsURLConnection.HTTP_CREATED) {
			TOKEN = lo_token.getData();
			this.Log("Token atualizado (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
		} else {
			this.Log("Erro (" + lo_https.getResponseCode() + "): " + lo_https.getResponseMessage());
		}
	}
	
	/**
	 * Opens a POST to the fee service with the current token as the raw Authorization header. It
	 * obtains a token first when none is cached.
	 */
	private final HttpsURLConnection Connect() throws IOException {
		if (TOKEN == null) {
			this.TokenCreate();
		}
		
		// Open
		HttpsURLConnection lo_https = (HttpsURLConnection) new URL(URL_NATAXA).openConnection();
		lo_https.setDoOutput(true);
		// Connect and read timeouts of 15 seconds each, expressed in milliseconds.
		lo_https.setConnectTimeout(15 * 1000);
		lo_https.setReadTimeout(15 * 1000);
		lo_https.setRequestMethod("POST");
		lo_https.addRequestProperty("Authorization", TOKEN);
		lo_https.addRequestProperty("Content-Type", "application/json");
		lo_https.connect();
		
		return lo_https;
	}
	
	/**
	 * Logs the outgoing JSON, then writes it as bytes in the platform default charset.
	 */
	private final void Request(HttpsURLConnection ao_connection, String as_json) throws IOException {
		this.Log(as_json);
		ao_connection.getOutputStream().write(as_json.getBytes());
	}
	
	/**
	 * Reads the whole reply body, joining lines without separators, and optionally logs it.
	 */
	private final String Response(HttpsURLConnection ao_connection, boolean ab_trace) throws IOException {
		StringBuilder lo_response = new StringBuilder();

		try {
			BufferedReader lo_reader = new BufferedReader(new InputStreamReader(ao_connection.getInputStream()));

			String ls_line = null;
			while ((ls_line = lo_reader.readLine()) != null) {
				lo_response.append(ls_line);
			}
			
			String ls_response = lo_response.toString();
			if (ab_trace && ls_response.length() > 0) {
				this.Log(ls_response);
			}
		} catch (Throwable ex) {
			// Bad token
			if (ao_connection.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
				// Clearing the shared token forces the next Connect to authenticate again.
				// Whatever was read so far, usually nothing, is returned instead of throwing.
				TOKEN = null;
				ao_connection.disconnect();
			} else {
				// Read failures with any status other than 401 propagate to the caller.
				throw ex;
			}
		}

		return lo_response.toString();
	}
	
	/**
	 * Resolves the pinpad's EMV acquirer and AID index to a chip configuration entry and returns
	 * its contactless flag.
	 */
	private final boolean AidPermiteContactlessGet(int an_cartao_rede_adquirente, int an_cartao_registro_indice) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		int ln_rede_index = this.io_transaction_manager.DatastoreGet().EMVIndexToNet(an_cartao_rede_adquirente, an_cartao_registro_indice);
		int ln_aid_index = this.io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, an_cartao_registro_indice);
		
		DalbeTorValorLojaRedeConfiguracao lo_cfg_adquirente = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
		DalbeTorValorLojaRedeConfiguracao.Chip lo_chip = lo_cfg_adquirente.io_chip[ln_aid_index];
		
		this.Log(
				"EMV " + an_cartao_rede_adquirente + " | " +
				"Índice AID " + an_cartao_registro_indice + " | " +
				"AID " + lo_chip.is_application_identifier + " | " +
				"NFC " + lo_chip.ib_contactless
		);
		
		// A flag of null counts as not allowed.
		if (lo_chip.ib_contactless != null && lo_chip.ib_contactless.booleanValue()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Every log line is prefixed with the establishment, store and terminal, separated by
	 * backslashes.
	 */
	private final void Log(String as_log) {
		this.LOGGER.info("Nataxa [" + this.io_transaction_manager.io_client.is_estabelecimento + "\\" + this.io_transaction_manager.io_client.is_loja + "\\" + this.io_transaction_manager.io_client.is_terminal + "] " + as_log);
	}
}
