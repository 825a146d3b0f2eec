/*
 * Drives the step of a card transaction where the user picks a product from a list.
 * PreConsistenciaFazer fills the list with the products the datastore offers for the current
 * pinpad card. DadoConsistir reads the chosen entry into is_valor_selecionado, and a trailing
 * "-network" suffix first narrows the datastore's network indices. DadoGravar then filters by that
 * product and checks the card: track data, expiry, issuer country, service code and typed-number
 * digits. It then stores the product on the transaction and builds pinpad EMV tags and product
 * parameters. On any DalbeTorProcessamentoException it clears the choice, reports the message and
 * rewinds the flow to the card-number field.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.common.DalbeTorCardNumberAlgorithm;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/**
 * The base list supplies io_lt_list, io_transaction_manager and ParametersGet. The methods here
 * read and narrow the datastore's network index array (RedeIndexGet) and parameter index array
 * (ParametrosIndexGet), which the private helpers below index into.
 */
public final class DalbeTorListaTransacaoProduto
  extends DalbeTorListaBaseGenerica
{
  /**
   * Set only by DadoConsistir. While it is null, DadoGravar does nothing. The failure path resets
   * it to null, so a later DadoGravar is a no-op until the user picks again.
   */
  private String is_valor_selecionado = null;
  private static final String SEPARADOR_LISTA = "-";
  
  public DalbeTorListaTransacaoProduto() {
    super("Produto");
  }
  
  /**
   * Runs only after DadoConsistir has set a choice. The card checks run only when the transaction
   * holds card data; without it, the product is simply stored. Every check failure becomes a
   * DalbeTorProcessamentoException, which the catch below handles instead of passing it to the
   * caller.
   */
  public final void DadoGravar() throws DalbeTorProcessamentoException {
    if (this.is_valor_selecionado != null) {
      try {
        // Runs before the checks below because those read the datastore's parameter and network
        // indices through the private helpers.
        this.io_transaction_manager.io_datastore.ProdutoFiltrar(this.is_valor_selecionado);
        if (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null)
        {
          if (this.io_transaction_manager.io_client.PinpadGet() != null) {
            try
            {
              // The magnetic-stripe checks apply only when the entry mode is exactly the string
              // "Magnético". Chip, contactless or typed entry skip straight to the country check.
              if ("Magnético".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada)) {
                if (Trilha1Utilizar()) {
                  // Track 1 is required but missing. The swipe is rejected with message 63 only
                  // when all of these hold: the service code starts with 2 or 6 (chip-capable
                  // under the ISO/IEC 7813 service-code rules), track 2 exists, the card is not in
                  // fallback, and it is not the case that track 2 starts with "356600" while the
                  // service code ends in 3. Example: service code 201, any track 2 and no fallback
                  // leads to rejection.
                  if (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1 == null) {
                    if ((this.io_transaction_manager.io_client.PinpadGet() != null) && (this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code != null) && ((this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code.toString().startsWith("2")) || (this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code.toString().startsWith("6"))) && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 != null) && ((!new String(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2).startsWith("356600")) || (!this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code.toString().endsWith("3"))) && (!this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().HasFallback())) {
                      throw new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(63), false));
                    }
                    
                  } else {
                    // Track 1 is present but the pinpad reported a magnetic card, track 1 ends
                    // with "BRZ" and there is no fallback. This is rejected with the same message
                    // 63. Otherwise track 1 is parsed into the pinpad's card fields.
                    if ((this.io_transaction_manager.io_client.PinpadGet().in_cartao_tipo == VeSPinpadCompartilhado.CARTAO_TIPO_MAGNETIC) && (new String(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1).endsWith("BRZ")) && (!this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().HasFallback()))
                    {
                      throw new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(63), false));
                    }
                    this.io_transaction_manager.io_client.PinpadGet().Trilha1Desmontar(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1);
                  }
                }
                // A required track 2 must be present. Message 26 is raised before any parsing is
                // attempted.
                if (Trilha2Utilizar()) {
                  if (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 == null) {
                    throw new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(26), false));
                  }
                  this.io_transaction_manager.io_client.PinpadGet().Trilha2Desmontar(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2);
                }
                // The expiry date read from the pinpad is passed as yyyyMM. For example, December
                // 2025 becomes "202512".
                if (this.io_transaction_manager.io_datastore.CartaoValidadeVerificar()) {
                  this.io_transaction_manager.io_datastore.CartaoValidadeConsistir(this.io_transaction_manager.io_client.PinpadGet().id_cartao_validade.toString("yyyyMM"), "yyyyMM", false);
                }

                // This cross-check runs only for the two acquirers named here, and only when both
                // tracks are configured to be sent and both are present. Trilha?Enviar treats a
                // missing flag as "send".
                if (((DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(AcquirerGet())) || (DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(AcquirerGet()))) && (Trilha1Enviar()) && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1 != null) && (Trilha2Enviar()) && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 != null))
                {
                  // Skips past the second '^' of track 1. For a track 1 of
                  // "B4111^NAME/X^2512101...", the '^' characters sit at 5 and 12, so ln_inicio is
                  // 13. In the ISO/IEC 7813 track layout, the 7 characters after that separator
                  // and after track 2's '=' carry expiry (YYMM) and service code.
                  int ln_inicio = VeSUtil.ArrayIndexOf(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1, "^".getBytes(), VeSUtil.ArrayIndexOf(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1, "^".getBytes()) + 1) + 1;
                  String ls_VencimentoServiceCode = new String((byte[])VeSUtil.ArrayTruncate(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1, ln_inicio, ln_inicio + 7));
                  // Compares the 7 characters after the first '=' of track 2 with the track 1
                  // slice. Any difference means the two tracks disagree and the swipe is rejected.
                  if (!ls_VencimentoServiceCode.equals(new String((byte[])VeSUtil.ArrayTruncate(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2, VeSUtil.ArrayIndexOf(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2, "=".getBytes()) + 1, VeSUtil.ArrayIndexOf(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2, "=".getBytes()) + 8)))) {
                    throw new DalbeTorProcessamentoException("ERRO DE LEITURA TARJA");
                  }
                }
              }
              // Applies only when Amex is the single acquirer and the query is a financed-card
              // query or the chosen product text contains the instalment-query marker. The store's
              // country code and the card's issuer country must both be known. If either is null
              // the check is skipped, and it fails with message 95 only when they differ.
              if ((this.io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_AMEX)) && ((DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)) || (this.io_lt_list.getSelectedValue().toString().contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS))) && (EstabelecimentoPaisCodigoGet() != null) && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_cartao_country_issuer != null) && (EstabelecimentoPaisCodigoGet().intValue() != this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_cartao_country_issuer.intValue())){
                throw new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(95), true));
              }
              
              if ((this.io_transaction_manager.io_client.PinpadGet() != null) && (this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code != null))
              {
                // A service code of zero is treated as absent and not validated. Validation
                // failures arrive as DalbeTorCartaoException and are rewrapped below.
                if (this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code.compareTo(0L) != 0) {
                  this.io_transaction_manager.io_client.PinpadGet().ServiceCodeValidar(this.io_transaction_manager.io_client.PinpadGet().in_cartao_service_code);
                }
              }
            } catch (DalbeTorPinpad.DalbeTorCartaoException ex) {
              throw new DalbeTorProcessamentoException(ex);
            }
          }
          // For the Cielo capture network, a typed card number gets its configured digit check. A
          // failure is reported with the "CARTAO INVALIDO" prefix.
          if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(this.io_transaction_manager.io_datastore.RedeNomeCapturar())) {
            try {
              CartaoDigitadoModulo10Validar();
            } catch (DalbeTorCardNumberAlgorithm.DalbeTorCardNumberAlgorithmException ex) {
              throw new DalbeTorProcessamentoException("CARTAO INVALIDO\n", ex);
            }
          }
          // Reads the card from ParametersGet(), not from TransactionGet(). The card-data filter
          // runs only when that card has a number.
          if ((ParametersGet().TransacaoCartaoGet() != null) && (ParametersGet().TransacaoCartaoGet().is_cartao_numero != null))
          {
            this.io_transaction_manager.io_datastore.CartaoDadosFiltrar(this.io_transaction_manager.io_client.PinpadGet());
          }
        }
        // The product is stored even for transactions with no card. This happens only after every
        // check above passed.
        DadoSet(this.is_valor_selecionado);
        // DUKPT test and EMV tag assembly happen after the product is stored on the transaction.
        if (this.io_transaction_manager.io_client.PinpadGet() != null) {
          this.io_transaction_manager.io_client.PinpadGet().GetDukptTest();
          this.io_transaction_manager.io_client.PinpadGet().TagsEMVMontar();
        }
        // Product parameters are built only for cards without a chip tag and for networks other
        // than Edenred.
        if ((this.io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null) && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip == null)) {
          if (!DalbeTorClientUtil.TRANSACAO_REDE_EDENRED.equals(this.io_transaction_manager.TransactionGet().is_rede)) {
            InformacoesProdutoParametroMontar();
          }
        }
      } catch (DalbeTorProcessamentoException ex) {
        // Clearing the choice forces the user or automation to pick again after the rewind below.
        this.is_valor_selecionado = null;
        // With a visible client the error opens a window. Without one, the pinpad shows a chip-use
        // prompt and the message is sent to the automation side.
        if (DalbeTorClient.VISIBLE) {
          this.io_transaction_manager.io_client.new V$PagueClientWindowException(ex.getMessage(), ex);
        } else {
          // Pinpad display errors are swallowed so that the automation message below is still
          // sent.
          try {
            if (this.io_transaction_manager.io_client.PinpadGet() != null) {
              this.io_transaction_manager.io_client.PinpadGet().PP_Display(this.io_transaction_manager.io_client.PinpadGet().DisplayFormatar("UTILIZE O CHIP"));
            }
          }
          catch (Exception ignored) {}
          

          // The automation receives the exception text with return code zero. Send is called with
          // a 15000 ms value as its second argument.
          DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
          lo_automation_send.automacao_coleta_mensagem = new String[] { ex.getMessage() };
          lo_automation_send.automacao_coleta_retorno = VeSInteger.ZERO;
          this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(15000), true, null);
        }
        // The card-removal request runs only for chip entry and only when the pinpad reports that
        // removal is needed. A failure here is printed and does not stop the rewind.
        if ((this.io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null) && ("Circuito Integrado".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada)) && (this.io_transaction_manager.io_client.PinpadGet() != null) && (this.io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar())) {
          try
          {
            this.io_transaction_manager.io_client.PinpadGet().PP_RemoveCard();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Sends the processing window back to the card-number field, so the flow restarts from
        // card entry.
        this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(VSPagueCampoCartaoNumero.class);
        try {
          // Blocks this thread for up to 3000 ms on this object's monitor. A notify on the same
          // object would end the pause early. An interrupt is printed and ignored.
          synchronized (this) {
            wait(3000L);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Writes the product straight onto the current transaction, replacing any earlier value.
   */
  protected final void DadoSet(String as_dado)
  {
    this.io_transaction_manager.TransactionGet().is_transacao_produto = as_dado;
  }
  
  /**
   * Prepares the list before display. In visible mode the list is shown through the base class. In
   * headless mode the value is collected directly, and only when there is at least one product.
   */
  public final void PreConsistenciaFazer()
    throws DalbeTorProcessamentoException
  {
    // 31 is Swing's JScrollPane.HORIZONTAL_SCROLLBAR_NEVER, so long product texts are clipped
    // instead of scrolled.
    setHorizontalScrollBarPolicy(31);
    // Refills the list on every call, so earlier entries and selection are lost.
    this.io_lt_list.setListData(ProdutoMelhorTaxaPesquisar());
    if (DalbeTorClient.VISIBLE) {
      // Preselects the first entry only when the parameters carry no fixed product. A fixed value
      // is left for the base class to handle.
      if ((FixedValueGet() == null) && (this.io_lt_list.getModel().getSize() >= 1)) {
        this.io_lt_list.setSelectedIndex(0);
      }
      super.PreConsistenciaFazer();
      // This extra card-data filter runs only for an administrative cancellation, while the list
      // is not visible, and only on the Elavon or GlobalPay networks.
      if ((DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(this.io_transaction_manager.TransactionGet().is_tipo)) && (!isVisible()) && (this.io_transaction_manager.TransactionGet().is_rede != null) && ((DalbeTorClientUtil.TRANSACAO_REDE_ELAVON.equals(this.io_transaction_manager.TransactionGet().is_rede)) || (DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY.equals(this.io_transaction_manager.TransactionGet().is_rede))))
      {
        this.io_transaction_manager.io_datastore.CartaoDadosFiltrar(this.io_transaction_manager.io_client.PinpadGet());
      }
    } else if (isCollect()) {
      setVisible(false);
      DadoColetar("transacao_produto", null);
    }
  }
  
  /**
   * Splits the selected text on "-" and treats the last piece as a network name. Example: "Credito
   * A - XYZ" gives " XYZ", which is trimmed to "XYZ" for the filter. If the filter matches, "-
   * XYZ" is removed, leaving "Credito A " with its trailing space.
   */
  public final void DadoConsistir()
    throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
    super.DadoConsistir();
    if (this.io_lt_list.getSelectedValue() != null) {
      String ls_produto_selecionado = this.io_lt_list.getSelectedValue().toString();
      if (ls_produto_selecionado.contains("-")) {
        String[] ls_produto_valor = ls_produto_selecionado.split("-");
        String ls_produto_rede = ls_produto_valor[(ls_produto_valor.length - 1)];
        // If no configured network matches, is_valor_selecionado is left unchanged. It may still
        // hold an earlier choice or be null.
        if (TransacaoProdutoRedeFiltrar(VeSString.Trim(ls_produto_rede))) {
          this.is_valor_selecionado = ls_produto_selecionado.replace("-" + ls_produto_rede, "");
        }
      }
      else {
        // Text without "-" is taken whole and no network filtering happens.
        this.is_valor_selecionado = this.io_lt_list.getSelectedValue().toString();
      }
    }
  }
  
  /**
   * The fixed product comes from the transaction parameters. When non-null, PreConsistenciaFazer
   * skips preselecting the first entry.
   */
  protected final Object FixedValueGet() {
    return ParametersGet().is_transacao_produto;
  }
  
  /**
   * True when the list has at least one item, whether or not anything is selected.
   */
  public final boolean isCollect() {
    if (this.io_lt_list.getModel().getSize() > 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Turns a null index table into a configuration exception. Callers use only row 0: the [0][0]
   * entry picks the parameter block and the [0][1] entry picks the store parameter inside it.
   */
  private final int[][] ParametrosValidar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
  {
    int[][] ln_parametros_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
    if (ln_parametros_index == null) {
      throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Quantidade de parâmetros inválida");
    }
    return ln_parametros_index;
  }
  
  /**
   * Turns a null network index array into a configuration exception. The callers read only element
   * 0.
   */
  private final int[] RedeValidar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
  {
    int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
    if (ln_rede_index == null) {
      throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Há mais de uma rede disponível");
    }
    return ln_rede_index;
  }
  
  /**
   * A missing flag counts as false. Track 1 is required only when the flag is present and true.
   */
  private final boolean Trilha1Utilizar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
  {
    int[][] ln_parametros_index = ParametrosValidar();
    if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_cartao_trilha_1_utilizar != null) && (this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_cartao_trilha_1_utilizar.booleanValue()))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Same rule as Trilha1Utilizar, applied to the track 2 flag of the first parameter row.
   */
  private final boolean Trilha2Utilizar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[][] ln_parametros_index = ParametrosValidar();
    if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_cartao_trilha_2_utilizar != null) && (this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_cartao_trilha_2_utilizar.booleanValue()))
    {
      return true;
    }
    return false;
  }
  
  /**
   * The opposite default to Trilha1Utilizar. A missing flag counts as "send", and only an explicit
   * false returns false.
   */
  private final boolean Trilha1Enviar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[][] ln_parametros_index = ParametrosValidar();
    if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_transacao_trilha_1_enviar != null) && (!this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_transacao_trilha_1_enviar.booleanValue()))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Same rule as Trilha1Enviar, applied to the track 2 send flag.
   */
  private final boolean Trilha2Enviar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[][] ln_parametros_index = ParametrosValidar();
    if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_transacao_trilha_2_enviar != null) && (!this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametros_index[0][0]].io_valor_loja_parametro[ln_parametros_index[0][1]].ib_transacao_trilha_2_enviar.booleanValue()))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Country code of the store for the first network index. It may be null, and the DadoGravar
   * check then skips the comparison.
   */
  private final VeSInteger EstabelecimentoPaisCodigoGet() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[] ln_rede_index = RedeValidar();
    return this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_configuracao.in_pais_codigo;
  }
  
  /**
   * Network name of the first network index. It is compared against two acquirer constants in
   * DadoGravar.
   */
  private final String AcquirerGet() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[] ln_rede_index = RedeValidar();
    return this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.is_rede;
  }
  
  /**
   * Keeps the configured networks whose name equals the given one, ignoring case, in their
   * original order. Example: indices [2,5,7] where only 5 is named "xyz" and the input is "XYZ"
   * gives [5]. On a match, the pinpad EMV indices are adjusted first, then the datastore's network
   * index list is replaced, and the method returns true. With no match, nothing changes and it
   * returns false.
   */
  private final boolean TransacaoProdutoRedeFiltrar(String as_rede_selecionada) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
    DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    ArrayList lo_arl_rede = new ArrayList();
    boolean lb_ocorreu_filtro = false;
    for (int ln_index = 0; ln_index < ln_rede_index.length; ln_index++) {
      if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.is_rede != null) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.is_rede.equalsIgnoreCase(as_rede_selecionada)))
      {
        lo_arl_rede.add(Integer.valueOf(ln_rede_index[ln_index]));
      }
    }
    if (!lo_arl_rede.isEmpty()) {
      lb_ocorreu_filtro = !lb_ocorreu_filtro;
      atualizaIndicesEmvPinpad(lo_arl_rede);
      this.io_transaction_manager.io_datastore.RedeIndexSet(lo_arl_rede);
    }
    return lb_ocorreu_filtro;
  }
  
  /**
   * Applies to chip entry always, and to contactless entry only when exactly one network matched.
   * The method maps the pinpad's current acquirer id and record index to a network index and
   * compares it with the first matched network. If they differ and a chip configuration with the
   * same AID and card type exists, the pinpad's acquirer id and AID index are rewritten. If none
   * exists, the pinpad is left unchanged.
   */
  private final void atualizaIndicesEmvPinpad(ArrayList redes) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    DalbeTorTransacao transacao = this.io_transaction_manager.TransactionGet();
    if ((transacao.TransacaoCartaoGet() != null) && (("Circuito Integrado".equals(transacao.TransacaoCartaoGet().is_entrada)) || (("Contactless".equals(transacao.TransacaoCartaoGet().is_entrada)) && (redes.size() == 1))))
    {
      DalbeTorPinpad pinpad = this.io_transaction_manager.io_client.PinpadGet();
      if (pinpad != null) {
        int indexRedeAntesDoFiltro = this.io_transaction_manager.DatastoreGet().EMVIndexToNet(pinpad.in_cartao_rede_adquirente.intValue(), pinpad.in_cartao_registro_indice.intValue());
        
        // Only the first matched network is considered, even when several matched under chip
        // entry.
        int indexRedeSelecionado = ((Integer)redes.get(0)).intValue();
        if (indexRedeAntesDoFiltro != indexRedeSelecionado) {
          DalbeTorValorLojaRedeConfiguracao.Chip[] configuracoesChip = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[indexRedeSelecionado].io_valor_loja_rede.io_chip;
          
          // Looks for the chip configuration matching the card's AID and type
          int contadorChip;
          for (contadorChip = 0; (contadorChip < configuracoesChip.length) && ((!configuracoesChip[contadorChip].is_application_identifier.equals(transacao.TransacaoCartaoGet().is_aid)) || (!configuracoesChip[contadorChip].is_tipo_cartao.equals(transacao.TransacaoCartaoGet().is_tipo))); contadorChip++) {}
          // The loop stops at the first match, so contadorChip equal to the array length means no
          // configuration matched.
          if (contadorChip < configuracoesChip.length) {
            pinpad.in_cartao_rede_adquirente = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[indexRedeSelecionado].io_valor_loja_rede.io_configuracao.in_emv_identificacao;
            
            pinpad.in_cartao_registro_indice = configuracoesChip[contadorChip].in_aid_index;
            LOGGER.info(new StringBuilder().append("Atualizou indice do pinpad de: ").append(indexRedeAntesDoFiltro).append(" para: ").append(indexRedeSelecionado).toString());
          }
        }
      }
    }
  }
  
  /**
   * Returns the datastore's product array for the current pinpad as is. It feeds setListData
   * directly.
   */
  private Object[] ProdutoMelhorTaxaPesquisar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    Object[] lo_produtos = this.io_transaction_manager.io_datastore.ProdutoDisponivelGet(this.io_transaction_manager.io_client.PinpadGet());
    return lo_produtos;
  }
  
  /**
   * Runs only for typed entry. Every parameter row is validated with the algorithm named by its
   * is_cartao_validacao_tipo and its min and max card-number lengths. The first row that fails
   * throws and stops the loop.
   */
  private void CartaoDigitadoModulo10Validar() throws DalbeTorCardNumberAlgorithm.DalbeTorCardNumberAlgorithmException, NullPointerException
  {
    if ("Digitado".equals(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada)) {
      DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
      int[][] ln_parametros_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
      for (int ln_parametro = 0; ln_parametro < ln_parametros_index.length; ln_parametro++) {
        DalbeTorCardNumberAlgorithm.getAlgorithm(lo_cfg_data.io_cfg_parametro[ln_parametros_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametros_index[ln_parametro][1]].is_cartao_validacao_tipo).Validate(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero, lo_cfg_data.io_cfg_parametro[ln_parametros_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametros_index[ln_parametro][1]].in_cartao_numero_min, lo_cfg_data.io_cfg_parametro[ln_parametros_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametros_index[ln_parametro][1]].in_cartao_numero_max);
      }
    }
  }
  
  /**
   * Registers products, and optionally a business sector, on the transaction manager from the
   * network configuration. One of two branches is chosen. The first uses a single product group
   * code and only the first network. The second uses the group-code arrays of every parameter row
   * against every network.
   */
  public final void InformacoesProdutoParametroMontar()
  {
    DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
    int[][] ln_parametro_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
    // The first branch needs at least one parameter row and a non-null single group code.
    if ((ln_parametro_index.length > 0) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_grupo_codigo_produto != null))
    {
      if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico != null) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico.length > 0)) {
        ArrayList<Object> lo_arl_produto_secundario = null;
        for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
          boolean lb_tem_produtos_secundarios;
          int ln_indice_secundario;
          // A product qualifies when its pinpad-message flag is not true, its group equals the
          // parameter's group code and its product/service type is 2.
          if (((lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad == null) || (!lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad.booleanValue())) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo != null) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_grupo_codigo_produto.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(Long.valueOf(2L)) == 0))
          {
            // A product with sub-products registers them as a list. A non-empty array is needed,
            // since an empty array leaves the flag false and registers nothing.
            if (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto != null) {
              // A fresh list is made for each qualifying product, so after the loop this variable
              // holds only the last one.
              lo_arl_produto_secundario = new ArrayList();
              lb_tem_produtos_secundarios = false;
              for (ln_indice_secundario = 0; ln_indice_secundario < lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto.length; ln_indice_secundario++) {
                lb_tem_produtos_secundarios = true;
                lo_arl_produto_secundario.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto[ln_indice_secundario]);
              }
              if (lb_tem_produtos_secundarios) {
                this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), lo_arl_produto_secundario);
                
                if (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade != null) {
                  this.io_transaction_manager.RamoAtividadeSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade, null);
                }
              }
              
            } else if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) && ((lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_informacao_adicional == null) || (!lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_informacao_adicional.booleanValue())))
            {
              this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), null);
              
              if (lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade != null) {
                this.io_transaction_manager.RamoAtividadeSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[0]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade.toString(), null);
              }
            }
          }
        }
        if ((lo_arl_produto_secundario != null) && (lo_arl_produto_secundario.size() == 0) && (this.io_transaction_manager.ProdutosGet().size() == 0)) {
          this.io_transaction_manager.ProdutosGet().clear();
        }
      }
    } else if ((ln_parametro_index.length > 0) && (lo_cfg_data.io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_grupo_codigo != null))
    {
      // The second branch applies every group code of every parameter row to every product of
      // every network, skipping null codes.
      for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
        if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length > 0))
        {
          ArrayList<Object> lo_arl_produto_secundario = null;
          for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
            boolean lb_tem_produtos_secundarios;
            int ln_indice_secundario;
            // Unlike the first branch, there is no type-2 filter here. Only the pinpad-message
            // flag is checked before the group comparison.
            if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad == null) || (!lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_mensagem_pinpad.booleanValue()))
            {
              for (int ln_index = 0; ln_index < ln_parametro_index.length; ln_index++) {
                VeSInteger[] ln_grupo_codigo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].in_grupo_codigo;
                if (ln_grupo_codigo != null) {
                  for (int ln_index_grupo = 0; ln_index_grupo < ln_grupo_codigo.length; ln_index_grupo++) {
                    // A product matching several group codes, or several parameter rows, is
                    // registered once per match.
                    if ((ln_grupo_codigo[ln_index_grupo] != null) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo != null) && (ln_grupo_codigo[ln_index_grupo].compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_codigo_grupo) == 0))
                    {
                      if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto != null) {
                        // As in the first branch, a new list is built on each match. Only the last
                        // one remains in this variable when the network loop moves on.
                        lo_arl_produto_secundario = new ArrayList();
                        lb_tem_produtos_secundarios = false;
                        for (ln_indice_secundario = 0; ln_indice_secundario < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto.length; ln_indice_secundario++) {
                          lb_tem_produtos_secundarios = true;
                          lo_arl_produto_secundario.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto[ln_indice_secundario]);
                        }
                        if (lb_tem_produtos_secundarios) {
                          this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), lo_arl_produto_secundario);
                          
                          if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade != null) {
                            this.io_transaction_manager.RamoAtividadeSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade, null);
                          }
                        }
                        
                      } else if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) && ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_informacao_adicional == null) || (!lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].ib_informacao_adicional.booleanValue())))
                      {
                        this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), null);
                        
                        if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade != null) {
                          this.io_transaction_manager.RamoAtividadeSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_ramo_atividade.toString(), null);

                        }
                      }
                    }
                  }
                }
              }
            }
          }
          if ((lo_arl_produto_secundario != null) && (lo_arl_produto_secundario.size() == 0) && (this.io_transaction_manager.ProdutosGet().size() == 0)) {
            this.io_transaction_manager.ProdutosGet().clear();
          }
        }
      }
    }
  }
}
