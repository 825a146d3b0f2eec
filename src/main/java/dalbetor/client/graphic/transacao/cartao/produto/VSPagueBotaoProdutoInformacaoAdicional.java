/*
 * Builds the list of additional-information prompts for a card transaction and collects the
 * answers, behind a button that starts disabled. HaDadosParaColetar takes the list from the first
 * source that yields any: chip-tagged items switched on in the manager's additional-information
 * map, product services whose group description matches the transaction type, the pinpad's free
 * data, or store parameters filtered by card entry mode. A list already held in ParametersGet()
 * replaces whatever was found. The list is kept in io_perguntas, and later calls reuse it. When
 * DalbeTorClient.VISIBLE is false, PreConsistenciaFazer runs DadoColetar, which asks each prompt
 * through the automation interface, checks the reply by length and mask, and can ask for a repeat
 * confirmation; otherwise the superclass handles it, and DadosColetar gathers answers through a
 * window. Either path stores the prompts on the transaction's
 * io_transacao_confirmacao_positiva_tela, which FoiColetadoVerificar reads.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import java.util.ArrayList;
import java.util.Hashtable;

import lib.VeSUtil;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorWindowInformacaoAdicional;
import dalbetor.client.graphic.transacao.cartao.DalbeTorBotaoJanelaAuxiliarAbrir;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;
import dalbetor.structure.DalbeTorValorLojaParametroConfiguracao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public final class VSPagueBotaoProdutoInformacaoAdicional extends DalbeTorBotaoJanelaAuxiliarAbrir{
	public final static String NAME_DEFAULT = "Informações Adicionais :";
	/**
	 * Prompts shared by every method here: HaDadosParaColetar fills it, DadoColetar writes each
	 * answer into ih_resposta, and DadosColetar passes it to the window. InformacaoAutoColetar and
	 * InformacaoTipoTransacaoColetar return it unchanged when they find nothing, so a list from an
	 * earlier call persists across calls.
	 */
	private DalbeTorConfirmacaoPositiva[] io_perguntas;
	public VSPagueBotaoProdutoInformacaoAdicional() {
		super(NAME_DEFAULT);
		setEnabled(false);
	}
	/**
	 * Runs the automation dialogue for each prompt in order and does not move to the next one
	 * until the reply passes validation. Any exception ends the whole collection and is reported
	 * through the client's window exception. Whatever answers exist so far are still stored on the
	 * transaction. PreConsistenciaFazer calls this only after HaDadosParaColetar has confirmed
	 * that the array is non-null and non-empty.
	 */
	public final void DadoColetar() throws DalbeTorProcessamentoException {
		boolean lb_coleta_finalizada = false;
		try {
			while (!lb_coleta_finalizada) {
				// The finishing flag is set only when the last index is reached, so the outer
				// while completes after a single pass over the array.
				for (int ln_1 = 0; ln_1 < io_perguntas.length; ln_1++) {
					// Prompts whose text is blank after trimming get no dialogue, and their
					// ih_resposta is left as it was.
					if (!io_perguntas[ln_1].is_pergunta.trim().isEmpty()) {
						boolean lb_campo_consistido = false;
						while (!lb_campo_consistido) {
							final DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
							DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
							lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
							lo_automation_send.automacao_coleta_mensagem = new String[] { io_perguntas[ln_1].is_pergunta };
							if (io_perguntas[ln_1].in_codigo_mascara != null) {
								// Maps the mask code to the automation collection type: 1 gives
								// "D", 2, 3, 4 and 6 give "N", and any other code or a null code
								// gives "X". The same codes choose the parser used on the reply
								// further down.
								switch (io_perguntas[ln_1].in_codigo_mascara.intValue()) {
									case 1:
										lo_automation_send.automacao_coleta_tipo = "D";
										break;
									case 2:
									case 3:
									case 4:
									case 6:
										lo_automation_send.automacao_coleta_tipo = "N";
										break;
									default:
										lo_automation_send.automacao_coleta_tipo = "X";
										break;
								}
							} else {
								lo_automation_send.automacao_coleta_tipo = "X";
							}
							// A configured option list such as "A;B;C" becomes three options; a
							// null list sends no options.
							lo_automation_send.automacao_coleta_opcao = (io_perguntas[ln_1].is_pergunta_lista != null ? io_perguntas[ln_1].is_pergunta_lista
									.split(";") : null);
							final String ls_mascara = DalbeTorClientUtil.TipoMascaraGet(
									io_perguntas[ln_1].in_codigo_mascara, io_perguntas[ln_1].is_pergunta,
									io_perguntas[ln_1].in_tamanho_maximo, io_perguntas[ln_1].ib_char_special);
							// An explicit is_tipo_mascara takes precedence over the mask derived
							// by TipoMascaraGet. The date parse below always uses the derived
							// mask, not this one.
							lo_automation_send.automacao_coleta_mascara = (io_perguntas[ln_1].is_tipo_mascara != null
									? io_perguntas[ln_1].is_tipo_mascara : ls_mascara);
							// Sends the prompt, then waits for the reply that matches the sequence
							// number of this send. Both calls pass the same 120000 timeout value.
							io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,
									Integer.valueOf(120000), true, null);
							lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction
									.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
											DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
							// The reply is invalid in two cases. First, it is null or empty and
							// the prompt is mandatory, or it has a non-zero minimum together with
							// a maximum. Second, its length falls outside the minimum or maximum.
							// Length counts only what survives the character-class strip, so
							// "123.456.789-01" counts as 11. With min 11 and max 14, that answer
							// passes, and an empty one fails. With a minimum set but no maximum,
							// and not mandatory, an empty reply is accepted.
							boolean lb_informacao_invalida_obrigatoria = (((lo_automation_receive.automacao_coleta_informacao == null)
									|| (lo_automation_receive.automacao_coleta_informacao.length() == 0))
									&& (((io_perguntas[ln_1].in_tamanho_minimo != null) && (io_perguntas[ln_1].in_tamanho_minimo.compareTo(0L) != 0)
											&& (io_perguntas[ln_1].in_tamanho_maximo != null))
											|| ((io_perguntas[ln_1].ib_campo_obrigatorio != null)
													&& io_perguntas[ln_1].ib_campo_obrigatorio.booleanValue())))
									|| ((lo_automation_receive.automacao_coleta_informacao != null)
											&& (((io_perguntas[ln_1].in_tamanho_minimo != null)
													&& (lo_automation_receive.automacao_coleta_informacao.replaceAll("[^0-9a-zA-z]", "").length() < io_perguntas[ln_1].in_tamanho_minimo
															.intValue()))
													|| ((io_perguntas[ln_1].in_tamanho_maximo != null)
															&& (lo_automation_receive.automacao_coleta_informacao.replaceAll("[^0-9a-zA-z]", "").length() > io_perguntas[ln_1].in_tamanho_maximo
																	.intValue()))));
							// Validates the answer according to the mask type
							if (lo_automation_receive.automacao_coleta_informacao != null) {
								try {
									// Parsing is used only as a check: a date (1), decimal (2) or
									// integer (6) object is built and thrown away, and any
									// exception marks the reply invalid. Code 3 is checked only
									// when ib_mensagem_consistir is true. Code 4 and any other
									// code skip this check.
									switch (io_perguntas[ln_1].in_codigo_mascara != null ? io_perguntas[ln_1].in_codigo_mascara.intValue() : 0) {
										case 1:
											new VBIDatetime(lo_automation_receive.automacao_coleta_informacao, ls_mascara);
											break;
										case 2:
											new VeSDecimal(lo_automation_receive.automacao_coleta_informacao);
											break;
										case 3:
											if ((io_perguntas[ln_1].ib_mensagem_consistir != null)
													&& (io_perguntas[ln_1].ib_mensagem_consistir.booleanValue())) {
												// The value returned by CnpjCpfConsistir replaces
												// the reply, so a reformatted document number is
												// what gets stored.
												lo_automation_receive.automacao_coleta_informacao = VeSUtil
														.CnpjCpfConsistir(lo_automation_receive.automacao_coleta_informacao);
											}
											break;
										case 6:
											new VeSInteger(lo_automation_receive.automacao_coleta_informacao);
											break;
									}
									// String.getBytes() uses the platform default charset. The
									// confirmation step rebuilds the text with new String(byte[])
									// in the same charset, so the stored answer compares
									// correctly.
									io_perguntas[ln_1].ih_resposta = ((lo_automation_receive.automacao_coleta_informacao != null)
											? lo_automation_receive.automacao_coleta_informacao : "").getBytes();
								} catch (final Exception ex) {
									// A failed parse still records the reply, so ih_resposta holds
									// the rejected text until the next attempt overwrites it.
									lb_informacao_invalida_obrigatoria = true;
									io_perguntas[ln_1].ih_resposta = ((lo_automation_receive.automacao_coleta_informacao != null)
											? lo_automation_receive.automacao_coleta_informacao : "").getBytes();
									lb_campo_consistido = false;
								}
							}
							// When the reply is rejected, an error message naming the field is
							// sent with the invalid-parameters return code. Both messages are
							// reset, and the inner while asks the same prompt again.
							if (lb_informacao_invalida_obrigatoria) {
								lo_automation_send.Reset();
								lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
								lo_automation_send.automacao_coleta_mensagem = new String[] {
										"Informação inválida. Campo: " + io_perguntas[ln_1].is_pergunta };
								io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,
										Integer.valueOf(120000), true, null);
								lo_automation_receive.Reset();
								lo_automation_send.Reset();
							} else {
								// Repeats "Confirme ..." until the operator types exactly the
								// stored answer. Each mismatch clears the reply and sends the text
								// of message 104, so the loop continues. The send object is not
								// reset here, so it keeps the type, mask and options chosen for
								// the prompt.
								if (io_perguntas[ln_1].ib_mensagem_confirmar) {
									lo_automation_receive.Reset();
									while (lo_automation_receive.automacao_coleta_informacao == null) {
										lo_automation_send.automacao_coleta_mensagem = new String[] {
												"Confirme " + io_perguntas[ln_1].is_pergunta };
										io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,
												Integer.valueOf(120000), true, null);
										lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction
												.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
														DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
										if (!new String(io_perguntas[ln_1].ih_resposta)
												.equals(lo_automation_receive.automacao_coleta_informacao)) {
											lo_automation_receive.Reset();
											lo_automation_send.automacao_coleta_mensagem = new String[] {
													DalbeTorMessageOld.MessageGet(104).toString() };
											io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,
													Integer.valueOf(120000), true, null);
										}
									}
								}
								// This prompt is done only once it has passed validation and,
								// where required, confirmation.
								lb_campo_consistido = true;
							}
						}
					}
					if (ln_1 == io_perguntas.length - 1) {
						lb_coleta_finalizada = true;
					}
				}
			}
		} catch (final Exception ex) {
			// Any failure is reported with the VISIBLE flag, and the processing window is then
			// emptied of all components.
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex),
					Boolean.valueOf(DalbeTorClient.VISIBLE), null);
			io_transaction_manager.io_wn_processar.TodosComponentesRemover();
		} finally {
			// Runs on success and on failure alike. The transaction therefore always receives
			// io_perguntas with the answers gathered so far, and FoiColetadoVerificar can report
			// true after an aborted collection.
			if (io_transaction_manager.TransactionGet() != null) {
				io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_tela = io_perguntas;
			}
		}
	}
	@Override
	protected final boolean HaDadosParaColetar() {
		if ((io_transaction_manager.TransactionGet() != null)
				&& (io_transaction_manager.TransactionGet().is_tipo_original == null)) {
			io_perguntas = InformacaoAutoColetar();
			if ((io_perguntas == null) || (io_perguntas.length == 0)) {
				io_perguntas = InformacaoTipoTransacaoColetar();
				if ((io_perguntas == null) || (io_perguntas.length == 0)) {
					try {
						// The pinpad's free data is used only when it has at least one entry;
						// otherwise the parameter-driven lookup runs.
						io_perguntas = ((io_transaction_manager.io_client.PinpadGet() != null)
								&& (io_transaction_manager.io_client.PinpadGet().DadosLivresGet() != null)
								&& (io_transaction_manager.io_client.PinpadGet().DadosLivresGet().length > 0))
										? io_transaction_manager.io_client.PinpadGet().DadosLivresGet()
										: InformacaoParametroColetar();
					} catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
						// A configuration search failure is printed and treated as having no
						// prompts, so the method returns false instead of throwing.
						ex.printStackTrace();
						io_perguntas = null;
					}
				}
			}
			// An existing prompt array on ParametersGet() wins even over a non-empty list found
			// above.
			if (ParametersGet().io_transacao_confirmacao_positiva_tela != null) {
				io_perguntas = ParametersGet().io_transacao_confirmacao_positiva_tela;
			}
		}
		if ((io_perguntas != null) && (io_perguntas.length > 0)) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		if (DalbeTorClient.VISIBLE) {
			super.PreConsistenciaFazer();
		} else {
			setVisible(false);
			if (!isVisible() && HaDadosParaColetar()) {
				DadoColetar();
			}
		}
	}
	@Override
	protected final void DadosColetar() {
		final DalbeTorWindowInformacaoAdicional lo_wn_informacao_adicional = new DalbeTorWindowInformacaoAdicional(io_perguntas,
				io_transaction_manager);
		if (io_transaction_manager.TransactionGet() != null) {
			io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_tela = ((lo_wn_informacao_adicional == null)
					? null : lo_wn_informacao_adicional.RespostaGet());
		}
	}
	/**
	 * Yields prompts only for a chip transaction with a non-empty tag, while the manager's
	 * additional-information map is non-empty and a pinpad is present. An item is added only when
	 * the map holds Boolean.TRUE under its description, and products flagged for pinpad messages
	 * are skipped. When nothing qualifies, io_perguntas is returned as it was.
	 */
	private final DalbeTorConfirmacaoPositiva[] InformacaoAutoColetar() {
		final ArrayList<DalbeTorConfirmacaoPositiva> lo_vt_prompt = new ArrayList<DalbeTorConfirmacaoPositiva>();
		if ((io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null)
				&& (io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip != null)
				&& !io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.isEmpty()
				&& (io_transaction_manager.InformacoesAdicionaisGet() != null)
				&& (io_transaction_manager.InformacoesAdicionaisGet().size() > 0)) {
			final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
			final int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
			final int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
			for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
				if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
					// The flow check does not depend on the current network, so it gives the same
					// answer on every pass of this loop.
					if (!InformacaoAdicionalFluxoColetar(ln_bits_index, lo_cfg_data).isEmpty()) {
						for (int ln_1 = 0; ln_1 < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_1++) {
							final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico lo_produto_servico = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_1];
							if (lo_produto_servico != null) {
								final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional[] lo_informacao_adicional = lo_produto_servico.io_informacao_adicional;
								if ((io_transaction_manager.io_client.PinpadGet() != null) && (lo_informacao_adicional != null)
										&& (!ColetaInformacaoPinPadVerificar(lo_produto_servico))) {
									for (int ln_2 = 0; ln_2 < lo_informacao_adicional.length; ln_2++) {
										// Values in the map are cast to Boolean. A missing key
										// counts as not collected.
										final Boolean lb_collect = (Boolean) io_transaction_manager.InformacoesAdicionaisGet()
												.get(lo_informacao_adicional[ln_2].is_descricao_informacao);
										if ((lb_collect != null) && (lb_collect.booleanValue())) {
											lo_vt_prompt.add(InformacaoAdicionalAlimentar(lo_informacao_adicional[ln_2]));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Returns the previous io_perguntas rather than an empty array, which lets
		// HaDadosParaColetar keep an earlier list.
		return ((lo_vt_prompt.size() > 0) ? lo_vt_prompt.toArray(new DalbeTorConfirmacaoPositiva[lo_vt_prompt.size()]) : io_perguntas);
	}
	/**
	 * Copies one configured additional-information item into a prompt. The nullable flags for
	 * confirm, consistency check, special characters and pinpad default to false.
	 * ib_campo_obrigatorio is copied as it is and may stay null; DadoColetar null-checks it.
	 */
	private final DalbeTorConfirmacaoPositiva InformacaoAdicionalAlimentar(
			final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional ao_informacao_adicional) {
		final DalbeTorConfirmacaoPositiva lo_confirmacao_positiva = new DalbeTorConfirmacaoPositiva();
		lo_confirmacao_positiva.in_grupo = new VeSInteger[1];
		// The table is chosen from the datastore's current parameter index. When
		// InformacaoParametroColetar has filtered that index just before, the filtered first entry
		// is the one read.
		TabelaIndicadaSet(lo_confirmacao_positiva);
		lo_confirmacao_positiva.in_grupo[0] = ao_informacao_adicional.in_codigo_grupo_principal;
		lo_confirmacao_positiva.in_tamanho_minimo = ao_informacao_adicional.in_tamanho_minimo;
		lo_confirmacao_positiva.in_tamanho_maximo = ao_informacao_adicional.in_tamanho_maximo;
		lo_confirmacao_positiva.in_codigo = ao_informacao_adicional.in_codigo_informacao;
		lo_confirmacao_positiva.is_pergunta = ao_informacao_adicional.is_descricao_informacao;
		lo_confirmacao_positiva.in_codigo_mascara = ao_informacao_adicional.in_codigo_mascara;
		lo_confirmacao_positiva.is_tipo_mascara = ao_informacao_adicional.is_tipo_mascara;
		lo_confirmacao_positiva.is_pergunta_lista = ao_informacao_adicional.is_mensagem_lista;
		lo_confirmacao_positiva.ib_mensagem_lista_resposta = ao_informacao_adicional.ib_mensagem_lista_resposta;
		lo_confirmacao_positiva.is_campo_legenda = ao_informacao_adicional.is_campo_legenda;
		lo_confirmacao_positiva.ib_mensagem_confirmar = ((ao_informacao_adicional.ib_mensagem_confirmar != null)
				? ao_informacao_adicional.ib_mensagem_confirmar.booleanValue() : false);
		lo_confirmacao_positiva.ib_mensagem_consistir = ((ao_informacao_adicional.ib_mensagem_consistir != null)
				? ao_informacao_adicional.ib_mensagem_consistir.booleanValue() : false);
		lo_confirmacao_positiva.ib_char_special = ((ao_informacao_adicional.ib_char_special != null)
				? ao_informacao_adicional.ib_char_special.booleanValue() : false);
		lo_confirmacao_positiva.ib_pinpad_coletar = ((ao_informacao_adicional.ib_pinpad_coletar != null)
				? ao_informacao_adicional.ib_pinpad_coletar.booleanValue() : false);
		lo_confirmacao_positiva.ib_campo_obrigatorio = ao_informacao_adicional.ib_obrigatorio;
		return lo_confirmacao_positiva;
	}
	/**
	 * Leaves in_tabela_indicada untouched when the transaction has no chip tag and the first
	 * parameter entry has no table configured. That branch reads ParametrosIndexGet()[0], so it
	 * needs at least one parameter index.
	 */
	private final void TabelaIndicadaSet(final DalbeTorConfirmacaoPositiva ao_informacao) {
		final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		final int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		if ((io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null)
				&& (io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip != null)) {
			// Any non-null chip tag, even an empty one, selects table 212 here.
			// InformacaoAutoColetar, by contrast, also requires the tag to be non-empty.
			ao_informacao.in_tabela_indicada = new VeSInteger(212l);
		} else if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_tabela_indicada_informacao != null) {
			ao_informacao.in_tabela_indicada = lo_cfg_data.io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_tabela_indicada_informacao;
		}
	}
	/**
	 * Returns null at once when no bit flow asks for additional information. Otherwise it narrows
	 * the datastore's bit and parameter indexes, which persists for later readers of the
	 * datastore. It then scans every network, product and parameter, gathering prompts into lists
	 * keyed by main group code. Only one of those lists is returned.
	 */
	private final DalbeTorConfirmacaoPositiva[] InformacaoParametroColetar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		final int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
		final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		final Hashtable<VeSInteger, ArrayList<DalbeTorConfirmacaoPositiva>> lo_htb_informacao_adicional = new Hashtable<VeSInteger, ArrayList<DalbeTorConfirmacaoPositiva>>();
		ArrayList<Object> lo_vt_temp = InformacaoAdicionalFluxoColetar(ln_bits_index, lo_cfg_data);
		final String ls_cartao_entrada = ((io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null)
				? io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada : null);
		if (!lo_vt_temp.isEmpty()) {
			// The datastore's bit index is replaced by the flows that collect additional
			// information, and the list is then reused for parameter entries.
			io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
			lo_vt_temp.clear();
			for (int ln_index = 0; ln_index < ln_parametro_index.length; ln_index++) {
				// && binds tighter than ||, so a missing entry mode (no card) keeps every
				// parameter entry. For "Digitado", "Magnético" and "Circuito Integrado", an entry
				// is kept when its matching prompt flag is null or true, and a false flag drops
				// it.
				if (ls_cartao_entrada == null || "Digitado".equals(ls_cartao_entrada)
						&& (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_digitado_prompt == null
								|| lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_digitado_prompt)
						|| "Magnético".equals(ls_cartao_entrada) && (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_lido_prompt == null
								|| lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_lido_prompt)
						|| "Circuito Integrado".equals(ls_cartao_entrada)
								&& (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_chip_prompt == null
										|| lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_cartao_chip_prompt)) {
					lo_vt_temp.add(ln_parametro_index[ln_index]);
				}
			}
			if (!lo_vt_temp.isEmpty()) {
				// The datastore's parameter index is narrowed only when at least one entry
				// survives, and it is re-read so the loops below use the narrowed set.
				io_transaction_manager.io_datastore.ParametroIndexSet(lo_vt_temp);
				ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();

				lo_vt_temp.clear();
				final int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
				for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
						for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
							for (int ln_index = 0; ln_index < ln_parametro_index.length; ln_index++) {
								final DalbeTorValorLojaParametroConfiguracao lo_configuracao_parametro = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]];
								// Parameters with a list of group codes are matched code by code.
								// Parameters without one fall through to a single
								// in_grupo_codigo_informacao match further down.
								if (lo_configuracao_parametro.in_grupo_codigo != null) {
									for (int ln_codigo_grupo = 0; ln_codigo_grupo < lo_configuracao_parametro.in_grupo_codigo.length; ln_codigo_grupo++) {
										if ((lo_configuracao_parametro.in_grupo_codigo[ln_codigo_grupo] != null) && (lo_configuracao_parametro.in_grupo_codigo[ln_codigo_grupo]
												.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)) {
											// Once a product's group has a bucket, no further
											// product or parameter with that group adds to it,
											// which prevents duplicate prompts. A group gets a
											// bucket only when at least one item was added.
											if ((!lo_htb_informacao_adicional.containsKey(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo))) {
												// Product type 3 takes items whose main group equals
												// the product's group, and skips the product when it
												// is flagged for pinpad messages.
												if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico != null)
														&& (new VeSInteger(3L)
																.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico) == 0)) {
													if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) {
														for (final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional lo_informacao_adicional : lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional) {
															if ((lo_informacao_adicional.in_codigo_grupo_principal != null)
																	&& (lo_informacao_adicional.in_codigo_grupo_principal.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)) {
																// Entry-mode rule shared by all branches: an item
																// with all four collect flags null is always taken.
																// Otherwise the flag for the current entry mode must
																// be Boolean.TRUE, with the no-card flag applying
																// when the entry mode is null. For example, a chip
																// card with only ib_digitada_coletar set to TRUE
																// skips the item.
																if (((lo_informacao_adicional.ib_sem_cartao_coletar == null
																		&& lo_informacao_adicional.ib_digitada_coletar == null
																		&& lo_informacao_adicional.ib_magnetica_coletar == null
																		&& lo_informacao_adicional.ib_chip_coletar == null
																		|| (ls_cartao_entrada == null && Boolean.TRUE.equals(lo_informacao_adicional.ib_sem_cartao_coletar))
																		|| ("Digitado".equals(ls_cartao_entrada) && Boolean.TRUE.equals(lo_informacao_adicional.ib_digitada_coletar))
																		|| ("Magnético".equals(ls_cartao_entrada)
																				&& Boolean.TRUE.equals(lo_informacao_adicional.ib_magnetica_coletar))
																		|| ("Circuito Integrado".equals(ls_cartao_entrada)
																				&& Boolean.TRUE.equals(lo_informacao_adicional.ib_chip_coletar)))
																		&& (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad == null
																				|| !lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad))) {
																	if (!lo_htb_informacao_adicional
																			.containsKey(lo_informacao_adicional.in_codigo_grupo_principal)) {
																		lo_htb_informacao_adicional.put(
																				lo_informacao_adicional.in_codigo_grupo_principal,
																				new ArrayList<DalbeTorConfirmacaoPositiva>());
																	}
																	lo_htb_informacao_adicional.get(lo_informacao_adicional.in_codigo_grupo_principal)
																			.add(InformacaoAdicionalAlimentar(lo_informacao_adicional));
																}
															}
														}
													}
												} else if ((lo_configuracao_parametro.in_grupo_codigo[ln_codigo_grupo] != null)
														&& (lo_configuracao_parametro.in_grupo_codigo[ln_codigo_grupo]
																.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)
														&& (!lo_htb_informacao_adicional
																.containsKey(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo))
														&& (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico != null)
														&& (new VeSInteger(2L)
																.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico) == 0)
														&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) {
													// Product type 2 uses the same entry-mode rule but
													// ignores the pinpad flag. It takes an item only
													// when the group code of the last product service in
													// ParametersGet() equals the item's main group.
													for (final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional lo_informacao_adicional : lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional) {
														if ((lo_informacao_adicional.in_codigo_grupo_principal != null)
																&& (lo_informacao_adicional.in_codigo_grupo_principal
																		.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)) {
															if ((lo_informacao_adicional.ib_sem_cartao_coletar == null
																	&& lo_informacao_adicional.ib_digitada_coletar == null
																	&& lo_informacao_adicional.ib_magnetica_coletar == null
																	&& lo_informacao_adicional.ib_chip_coletar == null
																	|| (ls_cartao_entrada == null && Boolean.TRUE.equals(lo_informacao_adicional.ib_sem_cartao_coletar))
																	|| ("Digitado".equals(ls_cartao_entrada)
																			&& Boolean.TRUE.equals(lo_informacao_adicional.ib_digitada_coletar))
																	|| ("Magnético".equals(ls_cartao_entrada)
																			&& Boolean.TRUE.equals(lo_informacao_adicional.ib_magnetica_coletar))
																	|| ("Circuito Integrado".equals(ls_cartao_entrada)
																			&& Boolean.TRUE.equals(lo_informacao_adicional.ib_chip_coletar)))
																	&& ((ParametersGet().io_produto_servico != null)
																			&& (ParametersGet().io_produto_servico[ParametersGet().io_produto_servico.length
																					- 1].GrupoCodigoGet().compareTo(
																							lo_informacao_adicional.in_codigo_grupo_principal) == 0))) {
																// Items are bucketed by main group code, and a
																// bucket is created on the first item for that
																// group.
																if (!lo_htb_informacao_adicional
																		.containsKey(lo_informacao_adicional.in_codigo_grupo_principal)) {
																	lo_htb_informacao_adicional.put(
																			lo_informacao_adicional.in_codigo_grupo_principal,
																			new ArrayList<DalbeTorConfirmacaoPositiva>());
																}
																lo_htb_informacao_adicional.get(lo_informacao_adicional.in_codigo_grupo_principal)
																		.add(InformacaoAdicionalAlimentar(lo_informacao_adicional));
															}
														}
													}
												}
											}
										}
									}
								} else if ((lo_configuracao_parametro.in_grupo_codigo_informacao != null)
										&& (lo_configuracao_parametro.in_grupo_codigo_informacao.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)
										&& (!lo_htb_informacao_adicional
												.containsKey(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo))
										&& (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico != null)
										&& (new VeSInteger(3L).compareTo(
												lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico) == 0)
										&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) {
									// Parameters without a group-code list match through
									// in_grupo_codigo_informacao and, like the list branch, handle
									// only type 3 products with the pinpad check.
									for (final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional lo_informacao_adicional : lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional) {
										if ((lo_informacao_adicional.in_codigo_grupo_principal != null)
												&& (lo_informacao_adicional.in_codigo_grupo_principal
														.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0)) {
											if ((lo_informacao_adicional.ib_sem_cartao_coletar == null
													&& lo_informacao_adicional.ib_digitada_coletar == null
													&& lo_informacao_adicional.ib_magnetica_coletar == null
													&& lo_informacao_adicional.ib_chip_coletar == null
													|| (ls_cartao_entrada == null && Boolean.TRUE.equals(lo_informacao_adicional.ib_sem_cartao_coletar))
													|| ("Digitado".equals(ls_cartao_entrada) && Boolean.TRUE.equals(lo_informacao_adicional.ib_digitada_coletar))
													|| ("Magnético".equals(ls_cartao_entrada) && Boolean.TRUE.equals(lo_informacao_adicional.ib_magnetica_coletar))
													|| ("Circuito Integrado".equals(ls_cartao_entrada) && Boolean.TRUE.equals(lo_informacao_adicional.ib_chip_coletar)))
													&& (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad == null
															|| !lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad)) {
												if (!lo_htb_informacao_adicional.containsKey(lo_informacao_adicional.in_codigo_grupo_principal)) {
													lo_htb_informacao_adicional.put(lo_informacao_adicional.in_codigo_grupo_principal,
															new ArrayList<DalbeTorConfirmacaoPositiva>());
												}
												lo_htb_informacao_adicional.get(lo_informacao_adicional.in_codigo_grupo_principal)
														.add(InformacaoAdicionalAlimentar(lo_informacao_adicional));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Hashtable.elements() has no defined order, so when several groups were filled, the
		// table's hashing decides which single bucket is returned. An empty table returns null.
		return ((lo_htb_informacao_adicional.elements().hasMoreElements())
				? lo_htb_informacao_adicional.elements().nextElement().toArray(new DalbeTorConfirmacaoPositiva[0]) : null);
	}
	/**
	 * Matches a product when its group description equals "tipo;transacao_produto" or just "tipo",
	 * ignoring case. With is_tipo "A" and is_transacao_produto "B", that means "a;b" or "A". Every
	 * item of a matching product is taken without entry-mode filtering. Nothing is collected when
	 * the parameter index is empty or no bit flow collects additional information, and in that
	 * case io_perguntas is returned unchanged.
	 */
	private final DalbeTorConfirmacaoPositiva[] InformacaoTipoTransacaoColetar() {
		final ArrayList<DalbeTorConfirmacaoPositiva> lo_vt_prompt = new ArrayList<DalbeTorConfirmacaoPositiva>();
		final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		final int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		final int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
		final int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			final DalbeTorValorLojaRedeConfiguracao lo_configuracao_rede = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede;
			if (ln_parametro_index.length > 0) {
				if ((lo_configuracao_rede != null) && (lo_configuracao_rede.io_produto.io_produto_servico != null)) {
					if (!InformacaoAdicionalFluxoColetar(ln_bits_index, lo_cfg_data).isEmpty()) {
						for (int ln_1 = 0; ln_1 < lo_configuracao_rede.io_produto.io_produto_servico.length; ln_1++) {
							final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico lo_produto_servico = lo_configuracao_rede.io_produto.io_produto_servico[ln_1];
							// This string is rebuilt for each product although it depends only on
							// the transaction.
							final String ls_tipo_transacao_produto = io_transaction_manager.TransactionGet().is_tipo + ";"
									+ io_transaction_manager.TransactionGet().is_transacao_produto;
							if (lo_produto_servico != null) {
								if (((ls_tipo_transacao_produto.equalsIgnoreCase(lo_produto_servico.is_descricao_grupo))
										|| (io_transaction_manager.TransactionGet().is_tipo
												.equalsIgnoreCase(lo_produto_servico.is_descricao_grupo)))
										&& (!ColetaInformacaoPinPadVerificar(lo_produto_servico))) {
									final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional[] lo_informacao_adicional = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_1].io_informacao_adicional;
									if (lo_informacao_adicional != null) {
										for (final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.InformacaoAdicional lo_informacao : lo_informacao_adicional) {
											lo_vt_prompt.add(InformacaoAdicionalAlimentar(lo_informacao));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return ((lo_vt_prompt.size() > 0) ? lo_vt_prompt.toArray(new DalbeTorConfirmacaoPositiva[lo_vt_prompt.size()]) : io_perguntas);
	}
	private final boolean ColetaInformacaoPinPadVerificar(
			final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico ao_produto_servico) {
		// A null flag counts as false, so only an explicit true excludes a product from operator
		// prompts.
		if ((ao_produto_servico.ib_mensagem_pinpad != null) && (ao_produto_servico.ib_mensagem_pinpad.booleanValue())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each bit index entry is a triple of parameter, bits entry and flow positions. The triples
	 * whose flow has informacao_adicional.ib_collect set are kept unchanged, as int[] elements of
	 * the returned list. An empty result means no flow wants additional information.
	 */
	private final ArrayList<Object> InformacaoAdicionalFluxoColetar(final int[][] ln_bits_index,
			final DalbeTorConfiguracaoData lo_cfg_data) {
		final ArrayList<Object> lo_vt_temp = new ArrayList<Object>();
		for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++) {
			if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].informacao_adicional.ib_collect) {
				lo_vt_temp.add(ln_bits_index[ln_index]);
			}
		}
		return lo_vt_temp;
	}
	@Override
	public final boolean isCollect() {
		return false;
	}
	@Override
	protected final boolean ColetaObrigatoriaVerificar() throws DalbeTorProcessamentoException {
		if (HaDadosParaColetar() && io_transaction_manager.io_datastore.PromptOperadorObrigatoriedadeVerificar()) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected final boolean FoiColetadoVerificar() {
		if (io_transaction_manager.TransactionGet() != null
				&& io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_tela != null
				&& io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_tela.length > 0) {
			return true;
		}
		return false;
	}
}
