/*
 * Field for the address complement (suite or apartment) that follows the same decision flow as the
 * CPF field, driven by each BIT flow's endereco_apto flag. isCollect builds the datastore
 * combination from those flags, the parameters' address-lookup flags and, for cash payments, a
 * Redecard entry. Any result other than the ignored marker means the value must be collected. An
 * ignored result filters the BITs at once to flows that do not collect it; otherwise DadoGravar
 * filters them by whether text was typed. Both paths replace the BIT index list and advance the
 * datastore state.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VeSCombination;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoEnderecoApto extends DalbeTorCampoBaseTextoGenerico {
  public DalbeTorCampoTransacaoEnderecoApto() {
    super(45, 0, 5, 0, 0, "Conjunto/Apto");
  }
  /**
   * With the UI hidden, the value comes from DadoColetar under transacao_endereco_apartamento and
   * focus passes on. When no collection is needed, the field just stays hidden.
   */
  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
    boolean lb_coletar = isCollect();
    if (DalbeTorClient.VISIBLE) {
      setVisible(lb_coletar);
    }
    else {
      setVisible(false);
    }
    if (
      (lb_coletar) &&
      (!isVisible())
    ) {
      DadoColetar("transacao_endereco_apartamento", null);
      transferFocus();
    }
  }
  protected void DadoSet(String as_dado) {
    // Blank text becomes null and null stays null. Other text is stored untrimmed, so ' 12B' keeps
    // its leading space.
    io_transaction_manager.TransactionGet().is_endereco_apto =
      (
        (as_dado != null) &&
        (as_dado.trim().length() == 0)
      )?
        null
      :
        as_dado;
  }
  protected String FixedValueGet() {
    return ParametersGet().is_endereco_apto;
  }
  public void DadoGravar() throws DalbeTorProcessamentoException {
    super.DadoGravar();

    // Because the filter gets trimmed text, a blank entry keeps only BITs whose flow does not
    // collect the apartment.
    TransacaoEnderecoAptoFiltrar(getTextTrim());
  }
  public boolean isCollect() {
    boolean ib_collect = false;
    try {
      ib_collect = TransacaoEnderecoAptoColetaVerificar();
    }
    catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
      // Configuration failures are only printed, and the field is then reported as not collected.
      ex.printStackTrace();
    }
    return ib_collect;
  }
  /**
   * Each BIT index row is read as [parameter, store BIT entry, flow]. The combination result is
   * compared by reference with the ignored marker. When it matches, the BITs are filtered as if
   * nothing had been typed.
   */
  private final boolean TransacaoEnderecoAptoColetaVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    Object lo_combinacao  = io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
    int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
    int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
    DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

    // coleta do apto
    for (int ln = 0; ln < ln_bits_index.length; ln++) {
      io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
        lo_combinacao,
        lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].is_rede,
        lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].io_fluxos[ln_bits_index[ln][2]].endereco_apto.ib_collect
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
    if (
      io_transaction_manager.io_datastore.ContaPagamentoDinheiro()
    ) {
      io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
        lo_combinacao,
        DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,
        false
      );
    }

    Object lo_result = null;
    try {
      lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
    }
    catch (VeSCombination.VeSInvalidCombinationException ao_ex_combinacao) {
      // An invalid combination is rewrapped, and isCollect then treats the field as not collected.
      throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException(
        "Problemas ao verificar coleta do apto.",
        ao_ex_combinacao
      );
    }

    boolean lb_collect = (lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet());
    if (!lb_collect) {
      TransacaoEnderecoAptoFiltrar(null);
    }

    return lb_collect;
  }
  /**
   * Keeps the BIT index rows whose flow's apartment flag equals lb_coletado. For example, typing
   * '12B' with two rows flagged false and true keeps only the second row, which is then stored and
   * the datastore state advanced. No match throws message 6 (field name, 1) when text was typed,
   * or the no-BITs message otherwise.
   */
  private final void TransacaoEnderecoAptoFiltrar(String as_endereco_apto) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
    int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
    DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

    // Unlike the CPF filter, nothing is stripped here: any non-empty text counts as collected.
    boolean lb_coletado = ((as_endereco_apto != null) && (as_endereco_apto.length() != 0));

    ArrayList lo_vt_temp = new ArrayList();
    // coletado então filtrar os BITs com apto = TRUE
    // não coletado então filtrar os BITs com apto = FALSE
    for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++) {
      if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_apto.ib_collect == lb_coletado) {
        lo_vt_temp.add(ln_bits_index[ln_index]);
      }
    }

    if (lo_vt_temp.isEmpty() == false) {
      io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
      io_transaction_manager.io_datastore.EstadoProximoIr();
    }
    else {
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
