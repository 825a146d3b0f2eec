package dalbetor.client.device;

import java.util.Hashtable;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {
    private byte[] ih_transacao_tag_mandatory_goonchip;

    protected DalbeTorClientTransactionManager io_transaction_manager;

    private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;

    public boolean ib_remove_card_request = false;

    @Override
    public final void PP_GoOnChip(VeSDecimal an_transacao_valor, VeSDecimal an_transacao_valor_saque, boolean ab_cartao_lista_negra, boolean ab_transacao_offline_permitida, boolean ab_senha_verificar_obrigatorio, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, boolean ab_risk_manage, VeSDecimal an_terminal_floor_limit, VeSInteger an_target_percentage, VeSDecimal an_threshold_value, VeSInteger an_target_percentage_maximum, String as_rede_adquirente_informacao, byte[] ah_transacao_tag_mandatory, byte[] ah_transacao_tag_optional) throws Exception {
      /* -------------------------------------------------------------------------
            Configura o Cartao Especializado de acordo com a rede da transacao
            -------------------------------------------------------------------------
         */
      CartaoRedeAdquirenteConfigurar();

      /* -------------------------------------------------------------------------
            Cria uma referencia para a transacao atual
            -------------------------------------------------------------------------
         */
      DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();

      /* -------------------------------------------------------------------------
            Cria uma referencia para os dados de transacao com cartao
            -------------------------------------------------------------------------
         */
      DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = lo_transacao.TransacaoCartaoGet();

      /* -------------------------------------------------------------------------
            Obtem o numeros de colunas do visor do PINPAD
            -------------------------------------------------------------------------
         */
      VeSInteger ln_visor_colunas = this.Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : this.Visor_Colunas;

      try {
         if (io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED)) {
            Hashtable<String, String> lht_Tags = new Hashtable<>();
            /**
             ***************************Validacao de valores critico***************************************
             */
            if (io_transaction_manager.TransactionGet().io_transacao_ticket_car != null && io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL1 != null) {
               String ls_dados = DataGenerateAC(DalbeTorClientUtil.EMVTagsListDesformatar(VeSUtil.HexaToByte(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL1)), lht_Tags);
               String ls_dados_especificos = "";
               for (int ln_contador_senha = 0; ln_contador_senha < 3; ++ln_contador_senha) {
                  ls_dados_especificos = (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0 ? (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > ln_visor_colunas.intValue() - 6 ? VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_colunas.intValue(), 2) : "VALOR " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_colunas.intValue() - 6, 2)) : "") + "SENHA";
                  PP_ChipPinVerify("0", "1", VeSString.Align(ls_dados_especificos, 32, 1));

                  if (is_chip_comando_codigo_sw1sw2.equals("9000")) {
                     ib_transacao_senha_offline_verificada = true;
                     break;
                  } else if (is_chip_comando_codigo_sw1sw2.contains("63C")) {
                     if (is_chip_comando_codigo_sw1sw2.charAt(3) == '0') {
                        break;
                     } else {
                        PP_Display("Senha Invalida");
                        VBIWindowMessage.Show(null, "Senha inválida, restam " + is_chip_comando_codigo_sw1sw2.charAt(3) + " apresentações.", 3, new Object[]{VBIWindowMessage.OK_OPTION}, null, VBIWindowMessage.OK_OPTION, new VeSInteger(5L));
                     }
                  }
               }
               PP_ChipGeneratAC("80", ls_dados);
               if (ih_chip_comando_resposta != null && is_chip_comando_codigo_sw1sw2.equals("9000")) {
                  ls_dados_especificos = ih_chip_comando_resposta;
                  Hashtable<String, String> lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(ls_dados_especificos));
                  String ls_GenerateAC = "";
                  if (lht_tags.containsKey("80") || lht_tags.containsKey("77")) {
                     /*
                      * A resposta traz os campos do criptograma juntos
                      * em uma unica tag. Eles sao separados nas tags
                      * 9F27, 9F36, 9F26 e 9F10 para que haja apenas
                      * um ponto de decisao na montagem da tabela de tags.
                      */
                     ls_GenerateAC = lht_tags.containsKey("80") ? lht_tags.get("80") : lht_tags.get("77");
                     lht_Tags.put("9F27", ls_GenerateAC.substring(0, 2));
                     lht_Tags.put("9F36", ls_GenerateAC.substring(2, 6));
                     lht_Tags.put("9F26", ls_GenerateAC.substring(6, 22));
                     lht_Tags.put("9F10", ls_GenerateAC.substring(22, 32));

                  }
               }
               /*--------A tag 9F27 define a resposta: 40 ou 80 aprovada online, caso contrario recusada
                *-------------------------------------------------------------------------------------------*/
               if (lht_Tags.containsKey("9F27")) {

                  in_transacao_resposta_goonchip = !lht_Tags.get("9F27").equals("40") && !lht_Tags.get("9F27").equals("80") ? (byte) 1 : (byte) 2;

               }

               ih_transacao_tag_mandatory_optional = VeSUtil.HexaToByte(DalbeTorClientUtil.EMVTagsMontar(lht_Tags, DalbeTorClientUtil.EMVTagsListGet(VeSUtil.ByteToHexa(ah_transacao_tag_mandatory))).getBytes());

            }
         } else {
            super.PP_GoOnChip(an_transacao_valor, an_transacao_valor_saque, ab_cartao_lista_negra, ab_transacao_offline_permitida, ab_senha_verificar_obrigatorio, an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, ab_risk_manage, an_terminal_floor_limit, an_target_percentage, an_threshold_value, an_target_percentage_maximum, as_rede_adquirente_informacao, ah_transacao_tag_mandatory, ah_transacao_tag_optional);
         }
         /* -------------------------------------------------------------------------
               Processa a resposta da transacao com o cartao
               -------------------------------------------------------------------------
            */
         switch (in_transacao_resposta_goonchip) {
            case 0:
               /* -------------------------------------------------------------------------
                     Transacao aprovada offline sem validacao pela rede.
                     -------------------------------------------------------------------------
                  */
               if (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals(io_transaction_manager.TransactionGet().is_tipo)) {
                  /* -------------------------------------------------------------------------
                        Realiza uma validacao pela rede
                        -------------------------------------------------------------------------
                     */
                  lo_transacao_cartao.ib_status_off_line = true;
                  lo_transacao.is_resposta = "Y1";
               } else {
                  /* -------------------------------------------------------------------------
                        Nao realiza validacao pela rede para consulta de saldo
                        -------------------------------------------------------------------------
                     */
                  lo_transacao_cartao.ib_status_off_line = null;
               }
               break;

            case 1:
               /* -------------------------------------------------------------------------
                     Transacao com chip recusada off-line pelo cartao
                     -------------------------------------------------------------------------
                  */
               lo_transacao_cartao.ib_status_off_line = false;
               lo_transacao.is_resposta = "Z1";
               if (lo_transacao.is_resposta_video != null) {
                  throw new VeSPinpadCompartilhadoException(lo_transacao.is_resposta_video);
               } else {
                  throw new VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(72), false));
               }

            case 2:
               /* -------------------------------------------------------------------------
                     Transacao aprovada online, com validacao pela rede e criptograma para ser
                     enviado e coletado no lugar da assinatura da nota.
                     -------------------------------------------------------------------------
                  */
               lo_transacao_cartao.ib_status_off_line = null;
               break;

            default:
               break;

         }
         lo_transacao_cartao.ib_comprovante_cvm_assinar = lo_transacao_cartao.ib_comprovante_assinar = ib_transacao_comprovante_assinar;
      } catch (VeSPinpadCompartilhadoNoCardException loex_exception) {
         this.ib_remove_card_request = false;
         throw this.ExceptionDefaultGet(loex_exception);
      } catch (VeSPinpadCompartilhadoException loex_exception) {
         throw this.ExceptionDefaultGet(loex_exception);
      } finally {
         /* -------------------------------------------------------------------------
               Atualiza as estatisticas e recupera a senha criptografada
               -------------------------------------------------------------------------
            */
         io_pinpad_statistical_section.in_quantidade_senha_offline_incorreta_cartao_chip += in_transacao_senha_invalida_digitada;
         if (ib_transacao_senha_invalida_bloqueada) {
            io_pinpad_statistical_section.in_quantidade_cartao_chip_bloqueado++;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_offline_bloqueada = ib_transacao_senha_invalida_bloqueada;
         }

         if (ib_transacao_senha_online_verificar) {
            io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(true);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
            io_pinpad_statistical_section.in_quantidade_senha_online_correta_cartao_chip++;
         } else if (ib_transacao_senha_offline_verificada) {
            io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(true);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
            io_pinpad_statistical_section.in_quantidade_senha_offline_correta_cartao_chip++;
         } else {
            io_transaction_manager.TransactionGet().ih_senha = null;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(false);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
         }

         lo_transacao_cartao.ib_comprovante_cvm_assinar = lo_transacao_cartao.ib_comprovante_assinar = ib_transacao_comprovante_assinar;
         /* -------------------------------------------------------------------------
               Armazena as tags do cartao chip mandatorias e opcionais
               -------------------------------------------------------------------------
            */
         ih_transacao_tag_mandatory_goonchip = lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;
         if (lo_transacao.ih_bit55 != null) {
            Hashtable<String, String> lo_hst_tags = DalbeTorClientUtil.EMVTagsDesformatar(lo_transacao.ih_bit55);
            lo_transacao_cartao.in_pan_sequence_number = lo_hst_tags.get("5F34") != null ? new VeSInteger(lo_hst_tags.get("5F34").trim()) : lo_transacao_cartao.in_pan_sequence_number;
            lo_transacao_cartao.is_criptograma = lo_hst_tags.get("9F26") != null ? lo_hst_tags.get("9F26").trim() : null;
         }

         /* -------------------------------------------------------------------------
               Armazena os dados de criptografia DUKPT
               -------------------------------------------------------------------------
            */
         lo_transacao.ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(ih_transacao_chave_criptografica_identificacao));
         if (((in_transacao_cryptograph_mode.intValue() == 2) || (in_transacao_cryptograph_mode.intValue() == 3)) && (ih_transacao_informacao_criptografada != null)) {
            io_transaction_manager.TransactionGet().DataEncryptSenhaSet(4, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
         }

         /* -------------------------------------------------------------------------
               Configura os qualificadores a partir da resposta
               -------------------------------------------------------------------------
            */
         this.CardQualifiersSet();

         /*------------------------------------------------------------------
               No cancelamento a transacao nao e tratada como aprovada offline
               ------------------------------------------------------------------
            */

         if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transacao.is_tipo)) {
            lo_transacao_cartao.ib_status_off_line = null;
         }
      }
   }

   private String DataGenerateAC(String[][] as_tagList, Hashtable<String, String> aht_tags) {
      String ls_tag = "";
      String ls_dados = "";
      int ln_tag_length = 0;

      for (int ln = 0; ln < as_tagList.length; ln++) {
         ls_tag = as_tagList[ln][0];
         ln_tag_length = Integer.parseInt(as_tagList[ln][1], 16) * 2;

         if (ls_tag.equals("95")) {
            aht_tags.put(ls_tag, VeSString.Align("0080004000", ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("81")) {
            aht_tags.put(ls_tag, VeSString.Align(Long.toHexString(io_transaction_manager.TransactionGet().ValorTotalGet().multiply(100L).longValue()).toUpperCase(), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9A")) {
            aht_tags.put(ls_tag, new VBIDatetime().toString("yyMMdd"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F21")) {
            aht_tags.put(ls_tag, new VBIDatetime().toString("HHmmss"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("5F2A")) {
            aht_tags.put(ls_tag, VeSNumber.format(io_transaction_manager.io_datastore.EstabelecimentoMoedaCodigoGet(), "0000"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("5F36")) {
            aht_tags.put(ls_tag, "02");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F16")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.EstabelecimentoLojaCodigoGet() != null ? VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.io_datastore.EstabelecimentoLojaCodigoGet().getBytes()), ln_tag_length, 2, "0") : "303030303030303030303030303030");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F1C")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.TerminalIdentificacaoGet() != null ? VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.io_datastore.TerminalIdentificacaoGet().getBytes()), ln_tag_length, 2, "0") : "3030303030303030");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F41")) {
            aht_tags.put(ls_tag, VeSString.Align(VeSNumber.format(io_transaction_manager.TransactionGet().in_sequencial_client, "000000"), 6, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F01")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.RedeCodigoIdentificacaoGet() != null ? VeSString.Align(io_transaction_manager.io_datastore.RedeCodigoIdentificacaoGet(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7A")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoServico() != null ? "01" : "00");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7B")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().MercadoriaConsumida().length < 2 ? VeSNumber.format(io_transaction_manager.TransactionGet().MercadoriaConsumida().length == 1 && io_transaction_manager.TransactionGet().MercadoriaConsumida()[0] != null ? io_transaction_manager.TransactionGet().MercadoriaConsumida()[0] : VeSInteger.ZERO, "000000") : "999999");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7C")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().QuantidadeMercadoria().compareTo(VeSDecimal.ONE) == 1 ? VeSNumber.format(io_transaction_manager.TransactionGet().QuantidadeMercadoria().multiply(100L), "00000000") : "00000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF68")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().HodometroHorimetro() != null ? VeSNumber.format(io_transaction_manager.TransactionGet().HodometroHorimetro(), "0000000000") : "0000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF79")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoMotorista() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoMotorista(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F45")) {
            aht_tags.put(ls_tag, "0000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF71")) {
            aht_tags.put(ls_tag, "0000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF78")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoIdentificacaoVeiculo() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoIdentificacaoVeiculo(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF72")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoRamoAtividade() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoRamoAtividade(), ln_tag_length, 2, "0") : "0000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF4E")) {
            aht_tags.put(ls_tag, VeSString.Align(Long.toHexString(io_transaction_manager.TransactionGet().ValorTotalGet().multiply(100L).longValue()).toUpperCase(), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("8A")) {
            aht_tags.put(ls_tag, VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.TransactionGet().is_resposta.getBytes()), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else {
            LOGGER.error("Tag não encontrada: " + ls_tag);
         }
      }
      return ls_dados;
   }

}
