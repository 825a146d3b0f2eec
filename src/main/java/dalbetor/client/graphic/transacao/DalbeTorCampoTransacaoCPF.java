/*
 * Screen field that collects the customer's CPF during a transaction and narrows the candidate
 * configuration BITs by whether their flow asks for a CPF. PreConsistenciaFazer calls isCollect,
 * which builds the datastore's combination object from the CPF-collect flag of each candidate BIT
 * and the address-lookup flag of each parameter. Any result other than the datastore's 'collection
 * ignored' marker means the CPF must be collected. When collection is ignored, the BITs are
 * filtered right away to flows that do not collect a CPF. Otherwise DadoConsistir validates the
 * typed text and DadoGravar saves it, then filters the BITs to flows that do collect one.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import lib.VeSUtil;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VeSCombination;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoCPF extends DalbeTorCampoBaseTextoGenerico {
  public DalbeTorCampoTransacaoCPF() {
    super(117, 11, "###.###.###-##", "CPF");
  }
  /**
   * With the client UI hidden (DalbeTorClient.VISIBLE false), a CPF that must be collected is
   * fetched through DadoColetar under transacao_cnpj_cpf and focus moves on. When no collection is
   * needed, the field just stays hidden; isCollect has already filtered the BITs as a side effect.
   */
  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
    boolean lb_coletar = isCollect();
    setVisible(
      DalbeTorClient.VISIBLE?
        lb_coletar
      :
        false
    );
    if (
      (lb_coletar)
      && (!isVisible())
    ) {
      DadoColetar("transacao_cnpj_cpf", null);
      transferFocus();
    }
  }
  /**
   * Stores the value with dots and hyphens removed, so '123.456.789-09' is kept as '12345678909'.
   * Null or blank input clears is_cpf to null.
   */
  protected final void DadoSet(String as_dado) {
    io_transaction_manager.TransactionGet().is_cpf =
      (
        (as_dado == null) ||
        (as_dado.trim().length() == 0)
      )?
        null
      :
        VeSString.Replace(
          VeSString.Replace(
            as_dado,
            ".",
            ""
          ),
          "-",
          ""
        );
  }
  protected final String FixedValueGet() {
    return ParametersGet().is_cpf;
  }
  public final void DadoConsistir() throws DalbeTorProcessamentoException {
    // Removes every character that is not a letter, digit or space before measuring, so a masked
    // entry such as '123.456.789-09' counts as 11 characters against MinimoColunasGet. Empty text
    // fails with code 30106 and short text with code 30101. Only full-length text reaches
    // VeSUtil.CnpjCpfConsistir.
    String ls_cpf = getTextTrim().replaceAll("[^0-9A-Za-z ]", "").trim();

    if (
      (ls_cpf == null) ||
      (ls_cpf.isEmpty())
    ) {
      throw new DalbeTorProcessamentoException(
        "Campo CPF deve conter no mínimo 11 dígitos.",
        30106
      );
    }
    else if (ls_cpf.trim().length() < MinimoColunasGet()) {
      throw new DalbeTorProcessamentoException(
        DalbeTorMessageOld.MessageGet(6)
         .toString(
          new Object[] {
            getName(),
            Integer.toString(MinimoColunasGet())
          }
        ),
        30101
      );
    }

    VeSUtil.CnpjCpfConsistir(ls_cpf);
  }
  public final void DadoGravar() throws DalbeTorProcessamentoException {
    super.DadoGravar();

    // Filtering runs after the base save on the trimmed text; any non-empty entry keeps only BITs
    // whose flow collects a CPF.
    TransacaoCPFFiltrar(getTextTrim());
  }
  public final boolean isCollect() {
    boolean ib_collect = false;
    try {
      ib_collect = TransacaoCPFColetaVerificar();
    }
    catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ao_ex_configuracao) {
      // A configuration lookup failure opens a client exception window with the exception message,
      // or a default cancellation text if there is none. The field is then reported as not
      // collected.
      io_transaction_manager.io_client
       .new V$PagueClientWindowException(
        null,
        (ao_ex_configuracao.getMessage() != null)? ao_ex_configuracao.getMessage() : "Transação cancelada",
        DalbeTorClient.VISIBLE,
        null
      );
    }
    return ib_collect;
  }
  /**
   * Adds one combination entry per candidate BIT (network, CPF-collect flag) and one per parameter
   * (network, address-lookup flag). For cash payments it also adds a Redecard entry with FALSE.
   * Each BIT index row is read as [parameter, store BIT entry, flow].
   */
  public boolean TransacaoCPFColetaVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    Object lo_combinacao  = io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
    int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
    int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
    DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

    // coleta do CPF
    for (int ln_1 = 0; ln_1 < ln_bits_index.length; ln_1++) {
      io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
        lo_combinacao,
        lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_1][0]].io_valor_loja_bits[ln_bits_index[ln_1][1]].is_rede,
        lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_1][0]].io_valor_loja_bits[ln_bits_index[ln_1][1]].io_fluxos[ln_bits_index[ln_1][2]].cpf.ib_collect
      );
    }
    // consultar endereço
    for (int ln_1 = 0; ln_1 < ln_parametro_index.length; ln_1++) {
      io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
        lo_combinacao,
        lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_1][0]].io_valor_loja_parametro[ln_parametro_index[ln_1][1]].is_rede,
        lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_1][0]].io_valor_loja_parametro[ln_parametro_index[ln_1][1]].ib_endereco_consultar
      );
    }
    // rede Redecard
    if (io_transaction_manager.io_datastore.ContaPagamentoDinheiro()) {
      io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
        lo_combinacao,
        DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,
        Boolean.FALSE
      );
    }

    Object lo_result = null;
    try {
      lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
    }
    catch (VeSCombination.VeSInvalidCombinationException ao_ex_combinacao) {
      // An invalid combination is rewrapped as a configuration lookup exception, which isCollect
      // reports to the user.
      throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException(
        "Problemas ao verificar coleta do endereço.",
        ao_ex_combinacao
      );
    }

    // The result is compared by reference with the ignored marker; when collection is not needed,
    // the BITs are filtered as if no CPF had been typed.
    boolean lb_collect = (lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet());
    if (!lb_collect) {
      TransacaoCPFFiltrar(null);
    }

    return lb_collect;
  }
  /**
   * Keeps the BIT index rows whose flow's CPF flag equals lb_coletado. For example, three rows
   * flagged true, false, true with a typed CPF keep the first and third rows. The kept rows are
   * stored with BitsIndexSet, then the datastore moves on with EstadoProximoIr.
   */
  private final void TransacaoCPFFiltrar(String as_cpf) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
    DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

    boolean lb_coletado = false;
    // lb_coletado is decided from the raw text before dots and hyphens are stripped.
    if (lb_coletado = ((as_cpf != null) && (as_cpf.length() != 0))) {
      as_cpf = VeSString.Replace(VeSString.Replace(as_cpf, ".", ""), "-", "").trim();
    }

    ArrayList lo_vt_temp = new ArrayList();
    // coletado então filtrar os BITs com CPF colocado = TRUE
    // não coletado então filtrar os BITs com CPF colocado = FALSE
    for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++) {
      if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].cpf.ib_collect == lb_coletado) {
        lo_vt_temp.add(ln_bits_index[ln_index]);
      }
    }

    if (lo_vt_temp.isEmpty() == false) {
      io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
      io_transaction_manager.io_datastore.EstadoProximoIr();
    }
    else {
      // No matching row: a typed value gets message 6 filled with the field name and 1; an empty
      // value gets the no-BITs message.
      if (lb_coletado) {
        throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException(
          DalbeTorMessageOld.MessageGet(6).toString(
            new Object[] {
              getName(),
              new Integer(1)
            }
          )
        );
      }
      else {
        throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há BITs para continuar a transação.");
      }
    }
  }
}
