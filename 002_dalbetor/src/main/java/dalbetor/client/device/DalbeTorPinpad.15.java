package dalbetor.client.device;

import java.lang.reflect.Field;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.window.VBIWindowMessage;
import lib.graphic.window.VeSWindowProgress;
import lib.thread.VBIThread;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {

  protected DalbeTorClientTransactionManager io_transaction_manager;
  // Informacao do chip
  private DalbeTorConfirmacaoPositiva[] io_chip_informacao_adicional;

  /**
   * Mensagem ao operador, para informar que a senha deverá ser digitada no
   * dispositivo móvel e que o dispositivo deverá ser reaproximado do pin pad.
   */
  private final void MensagemDispositivoMovel() {
    if (DalbeTorClient.VISIBLE == true && this.io_transaction_manager.isTefOculto() == false) {
      final DalbeTorPinpad lo_pinpad = this.io_transaction_manager.io_client.PinpadGet();
      VeSWindowProgress lo_window = new VeSWindowProgress("Dispositivel movel", null, "Mensagem Operador", false, true);
      final VBIWindowMessage lo_message = VBIWindowMessage.CreateWindowMessage("Operação no dispositivo movel", "O OPERADOR DEVE\nDIGITAR A SENHA\nNO DISPOSITIVO\nMÓVEL E\nREAPROXIMAR DO\nPIN-PAD", 1, VBIWindowMessage.OK_OPTIONS, null);
      final VBIThread lo_thd_message = new VBIThread("MessageOperator", false, false, true, false, new Runnable() {
        @Override
        public void run() {
          lo_message.setVisible(true);
        }
      });
      try {
        lo_window.ThreadExecute(new Runnable() {
          @Override
          public void run() {
            int ln_time = (5);
            ++ln_time;
            VBIDatetime ld_counter = null;
            lo_thd_message.Start();
            // Contagem regressiva de um segundo por passo enquanto a mensagem estiver aberta
            while (ln_time > 0 && lo_pinpad.Connected() && lo_thd_message.Alive()) {
              if (ld_counter == null || ld_counter.Add(new VBIPeriod(0L, 0L, 1L, 0L)).Before(new VBIDatetime())) {
                ld_counter = new VBIDatetime();
                VBI.Trace(" [" + (--ln_time) + "]");
              }
            }
            lo_message.dispose();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }

  /**
   * Dados livres do cartão (informação adicional do chip), sem elementos nulos.
   *
   * @return lista de informação adicional do cartão.
   */
  public DalbeTorConfirmacaoPositiva[] DadosLivresGet() {
    return (DalbeTorConfirmacaoPositiva[]) VeSUtil.ArrayNullRemove(this.io_chip_informacao_adicional);
  }

  public final void PP_GetChekEvent(String as_message) throws Exception {
    try {
      if (this.io_transaction_manager.TransactionGet().io_transacao_ticket_car != null && this.io_transaction_manager.TransactionGet().io_transacao_ticket_car.length > 0
          && this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_cartao_magnetico == true) {
        // Envia solicitar senha desabilitada (Check event)
        this.PP_GetChekEvent(as_message, VeSInteger.ZERO, VeSInteger.ONE, VeSInteger.ZERO, VeSInteger.ZERO);
        if (this.is_cartao_trilha1 != null) {
          this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ih_cartao_trilha1 = this.is_cartao_trilha1.getBytes();
        }
        this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ih_cartao_trilha2 = this.is_cartao_trilha2.getBytes();
        this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_cartao_numero = this.is_cartao_trilha2.substring(0, 19);
      }
    } catch (VeSPinpadCompartilhadoCanceledByClientException e) {
      throw new VeSPinpadCompartilhadoCanceledByClientException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
    } catch (VeSPinpadCompartilhadoMagneticCardDataErrorException e) {
      throw new VeSPinpadCompartilhadoMagneticCardDataErrorException("N48 Erro Leitura Mag");
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Pooling do keypad do PinPad, até que o usuário aperte uma tecla.
   *
   * @return byte retorna a tecla pressionada
   * @throws Exception
   */
  public byte PP_GetKeyPress() throws Exception {
    try {
      this.io_wnd_progress.onVisible(false);
      this.PP_GetChekEvent(null, VeSInteger.ONE, VeSInteger.ZERO, VeSInteger.ZERO, VeSInteger.ZERO);
    } finally {
      this.io_wnd_progress.onVisible(true);
    }
    return this.io_rc.in_key_pressed;
  }

  /**
   * Pin Pad campo Nova Senha
   *
   * @throws Exception
   */
  public final void CartaoIdentificacaoUsuarioSenhaCapturar() throws Exception {
    String ls_dados_especificos = "SENHA MOTORISTA:";
    try {
      this.PP_GetPin("SENHA MOTORISTA", new int[]{4}, new int[]{12}, new String[]{"SENHA MOTORISTA:"});
    } catch (VeSPinpadCompartilhadoCanceledByClientException ex) {
      throw new VeSPinpadCompartilhadoCanceledByClientException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
    }

    this.io_transaction_manager.TransactionGet().ih_nova_senha = this.ih_transacao_informacao_criptografada;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada = true;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = this.in_transacao_cryptograph_mode;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = this.in_transacao_masterkey_dukpt_indice;
    this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(this.ih_transacao_chave_criptografica_identificacao));
  }

  /**
   * Apaga os campos públicos de cartão e de transação deste objeto.
   */
  protected final void InformationCardHolderErase() {
    for (Field lo_field : this.getClass().getFields()) {
      if (lo_field.getName().contains("cartao") || lo_field.getName().contains("transacao")) {
        try {
          if (lo_field.getType() == int.class) {
            lo_field.set(this, 0);
          } else if (lo_field.getType() == boolean.class) {
            lo_field.set(this, false);
          } else {
            lo_field.set(this, null);
          }
        } catch (Throwable ex) {
          VBI.Trace("Erro ao apagar o conteudo do objeto: " + lo_field.getName());
        }
      }
    }
  }

  /**
   * Verifica se o valor passado está dentro do limite sem contato configurado.<br>
   * Caso nao tenha limite retorna TRUE.<br>
   * Caso o limite for menor que o valor passado retorna FALSE;
   *
   * @return TRUE/FALSE
   */
  protected Boolean LimiteSuperiorSemContatoVerificar(VeSInteger an_acquirer, VeSDecimal an_valor) {
    boolean lb_retorno = true;
    DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
    VeSDecimal ld_max_valor = new VeSDecimal(0L);

    /* Percorre as redes configuradas */
    for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
      if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null)
              && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null)) {
        if ((an_acquirer == null || an_acquirer.compareTo(VeSInteger.ZERO) == 0)
                || (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_acquirer) == 0)) {
          for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
            if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null)
                    && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless == true)) {
              if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit != null)
                      && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit.compareTo(0L) != 0)) {
                if (an_valor != null) {
                  if (ld_max_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit) < 0) {
                    ld_max_valor = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit;
                  }
                }
              }
              if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile != null)
                      && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile.compareTo(0L) != 0)) {
                if (an_valor != null) {
                  if (ld_max_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile) < 0) {
                    ld_max_valor = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile;
                  }
                }
              }
            }

          }
          if ((ld_max_valor.compareTo(0L) > 0 && an_valor != null)
                  && (an_valor.compareTo(ld_max_valor) > 0)) {
            lb_retorno = false;
          }
        }
      }
    }
    return lb_retorno;
  }

  /**
   * Indice ABECS do AID; se ausente, usa o indice numerico com dois digitos.
   *
   * @param ao_chip
   * @return
   */
  private final String IndiceAidAbecsGetFormated(DalbeTorValorLojaRedeConfiguracao.Chip ao_chip) {
    return ((ao_chip.is_aid_index_abecs == null) || (ao_chip.is_aid_index_abecs.isEmpty())) ? VeSNumber.format(ao_chip.in_aid_index, "00") : ao_chip.is_aid_index_abecs;
  }
}
