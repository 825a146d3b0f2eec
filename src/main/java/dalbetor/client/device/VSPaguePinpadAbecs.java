/*
 * Drives a pinpad through a tag-based command protocol. Each operation puts numbered tags into a
 * TreeMap, packs them with VBIPinpadAbecs.Montar and ComandoMontar under a three-letter command,
 * and unpacks the reply with VBIPinpadAbecs.Desmontar into inherited fields for device
 * information, card data, tracks, key serial numbers and chip decisions. The *_Internal overrides
 * only build their command into ih_send_buffer and then call the superclass. While that field is
 * set, any SendReceive made through this class sends the prepared buffer instead of its own
 * argument, and Receive clears it again. Card reading chains GCX, an optional GED query of chip
 * tags and a GTK track read, then derives and checks the card number from whichever sources
 * answered.
 */
package dalbetor.client.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.device.DeviceProgressCallback;
import lib.device.pinpad.VBIPinpadAbecs;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.emv.VBIEmv;
import lib.security.VBISecurity;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Most state read and written here is inherited from DalbeTorPinpad; this class adds the track key
 * serial numbers, the device form factor and the pending command buffer.
 */
public class VSPaguePinpadAbecs extends DalbeTorPinpad {    
    // Multimidia
    private static final String COMMAND_MULTIMIDEA_FILE_LOAD = "MLI";
    /**
     * Three-letter command codes for multimedia file load, record and end, file listing, file
     * deletion and image display.
     */
    private static final String COMMAND_MULTIMIDEA_FILE_RECORD = "MLR";
    private static final String COMMAND_MULTIMIDEA_FILE_END = "MLE";
    private static final String COMMAND_MULTIMIDEIA_FILE_LIST = "LMF";
    private static final String COMMAND_MULTIMIDEA_FILE_DELETE = "DMF";
    private static final String COMMAND_DISPLAY_IMAGE = "DSI";
    
    /**
     * Key serial numbers from the GTK reply, decoded from hex: tag 804B for the card number and
     * 8047, 8048 and 8049 for tracks 1 to 3. Each is reset on every track read and is null when
     * its tag is missing or empty.
     */
    public byte[] ih_ksn_cartao_numero;
    public byte[] ih_ksn_cartao_trilha1;
    public byte[] ih_ksn_cartao_trilha2;
    public byte[] ih_ksn_cartao_trilha3;
    /**
     * Form factor reported in tag 8060 of the GCX reply; a code outside the constants below is
     * stored as TIPO_DISPOSITIVO_CARTAO.
     */
    public VeSInteger in_tipo_dispositivo;
    
    /**
     * Accepted form-factor codes; because of the gap between 6 and 10, codes 7 to 9 fall back to
     * the card value.
     */
    public static final int TIPO_DISPOSITIVO_CARTAO = 0;
    public static final int TIPO_DISPOSITIVO_TELEFONE_MOVEL = 1;
    public static final int TIPO_DISPOSITIVO_CHAVEIRO = 2;
    public static final int TIPO_DISPOSITIVO_RELOGIO = 3;
    public static final int TIPO_DISPOSITIVO_ETIQUETA_MOVEL = 4;
    public static final int TIPO_DISPOSITIVO_PULSEIRA = 5;
    public static final int TIPO_DISPOSITIVO_CAPA_TELEFONE_MOVEL = 6;
    public static final int TIPO_DISPOSITIVO_TABLET = 10;
    
    /**
     * Command prepared by the current *_Internal method. While non-null, SendReceive sends it in
     * place of its own argument, so it has to be cleared (Receive does so) before an unrelated
     * command is sent; otherwise the old command would go out again.
     */
    byte[] ih_send_buffer = null;
    
    /**
     * Value written to tag 000C of the GCX and CEX commands.
     */
    private static final int SPE_TIMEOUT_DEFAULT = 60;
    
    public VSPaguePinpadAbecs(
            DalbeTorClientTransactionManager ao_transaction_manager,
            VeSComm ao_comm,
            DeviceProgressCallback ao_wnd_progress)
            throws Exception {
        super(ao_transaction_manager, ao_comm, ao_wnd_progress);
    }

    protected final void PP_DefineWKPan() throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
    }
    
    @Override
    public final void PP_GetDukpt(
            VeSInteger an_cryptograph_mode,
            VeSInteger an_masterkey_dukpt_indice)
            throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
    }
    
    @Override
    public final void PP_EncryptBuffer(
            VeSInteger an_cryptograph_mode,
            VeSInteger an_masterkey_dukpt_indice,
            byte[] ah_workingkey,
            byte[] ah_to_cryptograph)
            throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_hmp_tags;
        byte[] lh_receive_buffer;

        // Mode, key index and working key are validated before any tag is built, so a bad argument
        // fails without any exchange with the pinpad.
        CryptographModeConsistir(an_cryptograph_mode, (byte) 3);
        MasterkeyDukptIndiceConsistir(an_masterkey_dukpt_indice);
        WorkingkeyConsistir(ah_workingkey);

        // The length test accepts any buffer whose doubled length is a multiple of 8, which means
        // a multiple of 4 bytes. For example, 8 bytes gives 16 % 8 = 0 and passes, while 6 bytes
        // gives 12 % 8 = 4 and is rejected.
        if (ah_to_cryptograph == null || (ah_to_cryptograph.length * 2) % 8 != 0)
            throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Informa\u00E7\u00E3o a ser criptografada deve ser fornecida\ne ter o tamanho de 8 bytes.");

        lo_hmp_tags = new TreeMap<String, String>();
        // Tag 000F carries the data as hex text and 0009 carries the formatted key index; the
        // TreeMap hands the tags to Montar in key order.
        lo_hmp_tags.put("000F", VeSUtil.ByteToHexa(ah_to_cryptograph));
        lo_hmp_tags.put("0009", an_masterkey_dukpt_indice.format());

        // Modos 0 e 1 usam master key com working key; os demais, DUKPT
        if (an_cryptograph_mode.compareTo(0L) == 0 || an_cryptograph_mode.compareTo(1L) == 0) {
            // Master-key modes send 10 in tag 0003 plus the working key as hex in 000A; every
            // other mode sends 50 and no working key.
            lo_hmp_tags.put("0003", "10");
            lo_hmp_tags.put("000A", VeSUtil.ByteToHexa(ah_workingkey));
        } else
            lo_hmp_tags.put("0003", "50");

        // The EBX reply's tag 804E holds the encrypted result as hex, which is decoded into
        // ih_transacao_informacao_criptografada.
        lh_receive_buffer = SendReceive(ComandoMontar("EBX", VBIPinpadAbecs.Montar(lo_hmp_tags)));
        lo_hmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_buffer);

        ih_transacao_informacao_criptografada = VeSUtil.HexaToByte(lo_hmp_tags.get("804E"));

        // For DUKPT modes 2 and 3, the key serial from tag 804C is kept per key index in column
        // mode minus 2, so mode 2 fills column 0 and mode 3 fills column 1. A reply without 804C
        // stores null there.
        if (an_cryptograph_mode.intValue() == 2 || an_cryptograph_mode.intValue() == 3)
            ih_transacao_chave_criptografica_identificacao[an_masterkey_dukpt_indice.intValue()][an_cryptograph_mode.intValue() - 2] = (lo_hmp_tags.get("804C") != null ? VeSUtil.HexaToByte(lo_hmp_tags.get("804C")) : null);
    }
    
    @Override
    public void PP_GetInfo() throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // The no-argument form asks for the full information set.
        PP_GetInfo(true);
    }
    
    @Override
    public final void PP_GetInfo(boolean ab_todas) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();
        byte[] lh_receive_byffer;
        
        // The first GIX requests only tag 8001, the serial number, so the full dump is fetched
        // only when the serial shows it is needed.
        lo_tmp_tags.put("0001", "8001");
        
        lh_receive_byffer = SendReceive(ComandoMontar("GIX", VBIPinpadAbecs.Montar(lo_tmp_tags)));
        lo_tmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_byffer);
        
        // The full query runs only when no serial is cached yet or the pinpad now reports a
        // different serial; otherwise every cached device field keeps its value.
        if (is_pinpad_numero_serie == null || (lo_tmp_tags.containsKey("8001") && !lo_tmp_tags.get("8001").equals(is_pinpad_numero_serie))) {
            String[] ls_model;
            
            // A bare GIX with no tags returns the general information; the raw reply is also kept,
            // as hex, in slot 0 of is_rede_adquirente_informacao_proprietaria.
            lh_receive_byffer = SendReceive("GIX".getBytes());
            lo_tmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_byffer);

            is_rede_adquirente_informacao_proprietaria[0] = VeSUtil.ByteToHexa(lh_receive_byffer);
            is_pinpad_numero_serie = lo_tmp_tags.get("8001");

            // Tag 8003 holds the model and the memory separated by ';'; a missing piece becomes an
            // empty string.
            ls_model = VeSString.Split(lo_tmp_tags.get("8003"), ";");
            is_pinpad_hardware_modelo = (ls_model.length > 0 ? ls_model[0] : "");
            is_pinpad_hardware_memoria = (ls_model.length > 1 ? ls_model[1] : "");
            is_pinpad_fabricante_nome = lo_tmp_tags.get("8004");
            // Tag 8005 is read by position. Character 0 equal to '1' flags contactless hardware.
            // Character 1 sets Visor: null for '0', false for '1' and true for any other
            // character.
            ib_pinpad_hardware_contactless = (lo_tmp_tags.get("8005").charAt(0) == '1');
            Visor = (lo_tmp_tags.get("8005").charAt(1) == '0' ? null : Boolean.valueOf(lo_tmp_tags.get("8005").charAt(1) != '1'));
            Hardware_Software_Versao = lo_tmp_tags.get("8006");
            is_pinpad_especificacao_versao = lo_tmp_tags.get("8007");
            // The version in tag 8008 is copied into three fields: the application version, the
            // manager version and the firmware version.
            is_pinpad_aplicacao_versao = Hardware_Gerenciadora_Versao = lo_tmp_tags.get("8008");
            is_pinpad_firmware_versao = Hardware_Gerenciadora_Versao;
            Hardware_Abecs_Versao = lo_tmp_tags.get("8009");
            Hardware_Extencao_Versao = lo_tmp_tags.get("800A");

            Emv_Icc = lo_tmp_tags.get("8010");
            Emv_Ctls = lo_tmp_tags.get("8011");
            // Tags 8012 to 8016 fill Emv_Ctls_Rede out of order: 8014 goes to slot 0, 8012 to slot
            // 1, 8013 to slot 2, 8015 to slot 3 and 8016 to slot 4.
            Emv_Ctls_Rede[1] = lo_tmp_tags.get("8012");
            Emv_Ctls_Rede[2] = lo_tmp_tags.get("8013");
            Emv_Ctls_Rede[0] = lo_tmp_tags.get("8014");
            Emv_Ctls_Rede[3] = lo_tmp_tags.get("8015");
            Emv_Ctls_Rede[4] = lo_tmp_tags.get("8016");
            Part_Number = lo_tmp_tags.get("8002");
                  
            //Chaves
            Keymap_Mk_3Des_Pin = lo_tmp_tags.get("8032");
            // The key-map strings from tags 8030 to 8036 are turned into the boolean key map by
            // the KeymapLoad call at the end of this block.
            Keymap_Mk_3Des_Data = lo_tmp_tags.get("8033");
            Keymap_Mk_Des_Pin = lo_tmp_tags.get("8030");
            Keymap_Mk_Des_Data = lo_tmp_tags.get("8031");
            Keymap_Dukpt_3Des_Pin = lo_tmp_tags.get("8035");
            Keymap_Dukpt_Des_Pin = lo_tmp_tags.get("8034");
            Keymap_Dukpt_3Des_Data = lo_tmp_tags.get("8036");
                  
            // Tag 8022 is optional. StringToBoolean writes one flag per character into a 20-slot
            // array, and only the first three flags are kept in Multimidia_Suported.
            if (lo_tmp_tags.get("8022") != null)
            {
                boolean[] lb_multimidia_suported = StringToBoolean(lo_tmp_tags.get("8022"), new boolean[20]);
                Multimidia_Suported[0] = lb_multimidia_suported[0];
                Multimidia_Suported[1] = lb_multimidia_suported[1];
                Multimidia_Suported[2] = lb_multimidia_suported[2];
                VBI.Trace("Multimidia_Suported: " + VeSUtil.ByteToHexa(VeSUtil.BooleanToByte(lb_multimidia_suported)));
            }

            // Tag 8020 is split into text lines and columns, and each part is parsed as an
            // integer. Tag 8021, when present, is trimmed and split for the graphic display size,
            // and only its first two parts are used.
            String[] ls_display = VeSString.Split(lo_tmp_tags.get("8020"), 2);
            Visor_Linhas = new VeSInteger(ls_display[0]);
            Visor_Colunas = new VeSInteger(ls_display[1]);

            if (lo_tmp_tags.get("8021") != null) {
                String[] ls_display_grafico = VeSString.Split(lo_tmp_tags.get("8021").trim(), 4);
                Visor_Grafico_Linhas = new VeSInteger(ls_display_grafico[0]);
                Visor_Grafico_Colunas = new VeSInteger(ls_display_grafico[1]);
            }

            // Both follow-up steps depend on data just read: the table versions are requested with
            // a new GIX, and the key map is rebuilt from the Keymap strings set above.
            TimeStampGetInternal();
            KeymapLoad();
        }

        // This runs on every call, whether or not the info was cached. It sets 0 when contactless
        // hardware is present and 9 otherwise, and PP_GetCard_Internal tests for 9 when filling
        // tag 0017.
        in_cartao_contactless_situacao = (ib_pinpad_hardware_contactless ? 0 : 9);
    }
    
    private final boolean[] StringToBoolean(String as_string, boolean[] ab_boolean)
    {
            // Each character becomes true only when it is '1'. Slots past the end of the string
            // keep the values passed in. A string longer than the array throws
            // ArrayIndexOutOfBoundsException, and as_string must not be null.
            for (int ln_1 = 0; ln_1 < as_string.length(); ln_1++)
                    ab_boolean[ln_1] = (as_string.charAt(ln_1) == '1' ? true : false);

            return ab_boolean;
    }
    
    private final void TimeStampGetInternal() throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        SortedMap<String, String> lo_tmp_tags = new TreeMap<String, String>();
        String[] ls_tabela_versao;
        byte[] lh_receive_byffer;

        // One table-version tag id is built for each entry in REDES; the ids are joined without
        // separators into tag 0001 so that a single GIX asks for all of them.
        ls_tabela_versao = VBIPinpadAbecs.IntervaloCriar(VBIPinpadAbecs.PP_TABVER, new VeSInteger(REDES.length));

        lo_tmp_tags.put("0001", VeSUtil.ArrayToString(ls_tabela_versao, ""));
        lh_receive_byffer = SendReceive(ComandoMontar("GIX", VBIPinpadAbecs.Montar(lo_tmp_tags)));
        lo_tmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_byffer);

        // The ids are walked in order, and the loop stops at the first id missing from the reply
        // or once the index reaches the number of returned tags. A value that does not parse as
        // ddMMyyyySS gets the fixed date built from the constant on the next line, so each visited
        // slot of Map_Table_Version is non-null.
        for (int ln_1 = 0; ln_1 < lo_tmp_tags.size() && lo_tmp_tags.containsKey(ls_tabela_versao[ln_1]); ln_1++)
            if (!VBIDatetime.Datetime(lo_tmp_tags.get(ls_tabela_versao[ln_1]), "ddMMyyyySS"))
                    Map_Table_Version[ln_1] = new VBIDatetime("-00010101", "GyyyyMMdd");
            else
                    Map_Table_Version[ln_1] = new VBIDatetime(lo_tmp_tags.get(ls_tabela_versao[ln_1]), "ddMMyyyySS");
    }
    
    @Override
    protected final void PP_GoOnChip_Internal(
            VeSDecimal an_transacao_valor,
            VeSDecimal an_transacao_valor_saque,
            boolean ab_cartao_lista_negra,
            boolean ab_transacao_offline_permitida,
            boolean ab_senha_verificar_obrigatorio,
            VeSInteger an_cryptograph_mode,
            VeSInteger an_masterkey_dukpt_indice,
            byte[] ah_workingkey,
            boolean ab_risk_manage,
            VeSDecimal an_terminal_floor_limit,
            VeSInteger an_target_percentage,
            VeSDecimal an_threshold_value,
            VeSInteger an_target_percentage_maximum,
            String as_rede_adquirente_informacao,
            byte[] ah_transacao_tag_mandatory,
            byte[] ah_transacao_tag_optional)
            throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();

        // Tag 0010 is the acquirer network chosen when the card was read; tag 0013 is the amount
        // in the twelve-digit pattern.
        lo_tmp_tags.put("0010", in_cartao_rede_adquirente.format());
        lo_tmp_tags.put("0013", VeSNumber.format(an_transacao_valor, "000000000000", -2));

        VBI.Trace("DEVO HABILITAR O GERENCIAMENTO DE RISCO NA VERS\u00C3O " + is_pinpad_especificacao_versao + "?");
        // The incoming ab_risk_manage is overridden. Risk management is on when offline approval
        // is allowed or when the specification version parses as a number above 2.03; for example,
        // version 2.04 turns it on even without offline approval. A non-numeric version throws
        // NumberFormatException.
        ab_risk_manage = (ab_transacao_offline_permitida || Double.valueOf(is_pinpad_especificacao_versao) > 2.03 ? true : false);
        
        // Cashback tags are sent only for a positive cashback amount and only when the card's
        // domestic cashback flag is null or false. Tag 0021 then marks cashback alone when the
        // purchase amount is null or not positive, and purchase with cashback otherwise.
        if (an_transacao_valor_saque != null && an_transacao_valor_saque.compareTo(0L) > 0 && (ib_cartao_auc_informacao_domestic_cashback_allowed == null || !ib_cartao_auc_informacao_domestic_cashback_allowed)) {
            lo_tmp_tags.put("0014", VeSNumber.format(an_transacao_valor_saque == null ? VeSDecimal.ZERO : an_transacao_valor_saque, "000000000000", -2));
            lo_tmp_tags.put(
                    "0021",
                    (an_transacao_valor == null || an_transacao_valor.compareTo(0L) <= 0 ? VBIPinpadAbecs.TRANSACTION_TYPE.SAQUE.toString() : VBIPinpadAbecs.TRANSACTION_TYPE.COMPRA_COM_SAQUE.toString()));
        }

        // This comes after the cashback block, so for a cancellation it overwrites any 0021 value
        // set above.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
            lo_tmp_tags.put("0021", VBIPinpadAbecs.TRANSACTION_TYPE.CANCELAMENTO.toString());
        
        // Unlike PP_EncryptBuffer, the working key is optional here, while tags 0002 and 0009 are
        // always sent.
        if (ah_workingkey != null) {
            lo_tmp_tags.put("000A", VeSUtil.ByteToHexa(ah_workingkey));
        }
        lo_tmp_tags.put("0002", an_cryptograph_mode.format());
        lo_tmp_tags.put("0009", an_masterkey_dukpt_indice.format());

        if (ab_risk_manage) {
            // Tag 001A joins four values: the floor limit, a two-digit target percentage, the
            // threshold, and a two-digit maximum percentage. The floor limit and threshold are the
            // hex of their unscaled values, each padded by VeSString.Align to eight characters
            // with '0'. For example, an unscaled floor limit of 5000 becomes hex 1388 before
            // padding.
            String ls_tag_value = new StringBuilder(String.valueOf(VeSString.Align(an_terminal_floor_limit.unscaledValue().toString(16).toUpperCase(), 8, 2, "0"))).append(VeSNumber.format(an_target_percentage, "00")).append(VeSString.Align(an_threshold_value.unscaledValue().toString(16).toUpperCase(), 8, 2, "0")).append(VeSNumber.format(an_target_percentage_maximum, "00")).toString();
            lo_tmp_tags.put("001A", ls_tag_value);
        }

        // Null tag lists become empty arrays so the length test and the concatenation work. The
        // combined list, optional tags first and then mandatory ones, is sent only when the
        // mandatory list is non-empty, so optional tags alone are not sent.
        ah_transacao_tag_optional = (ah_transacao_tag_optional != null ? ah_transacao_tag_optional : new byte[0]);
        ah_transacao_tag_mandatory = (ah_transacao_tag_mandatory != null ? ah_transacao_tag_mandatory : new byte[0]);

        if (ah_transacao_tag_mandatory.length > 0)
            lo_tmp_tags.put("0004", VeSUtil.ByteToHexa((byte[]) VeSUtil.ArrayConcatenate(ah_transacao_tag_optional, ah_transacao_tag_mandatory)));

        // PIN-change transactions add the terminal capabilities from CapabilitiesTrocaSenhaGet in
        // tag 0005 and the trimmed acquirer text in 001B, so as_rede_adquirente_informacao must be
        // non-null there.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(io_transaction_manager.TransactionGet().is_tipo)) {
            lo_tmp_tags.put("0005", CapabilitiesTrocaSenhaGet());
            lo_tmp_tags.put("001B", as_rede_adquirente_informacao.trim());
        }
        
        // Tag 0018 is five option characters. The first is the blacklist flag. The second is 0
        // only when the card is not contactless, offline approval is allowed and
        // in_transacao_valor is at most the floor limit; otherwise it is 1. The third is 1 for a
        // PIN change, and the last two are 00. A chip sale with no blacklist, offline allowed and
        // a value within the limit gives 00000.
        String ls_goxopt = (ab_cartao_lista_negra ? "1" : "0");
        ls_goxopt = new StringBuilder(String.valueOf(ls_goxopt)).append(in_cartao_tipo.compareTo(CARTAO_TIPO_EMV_CONTACTLESS) != 0 && ab_transacao_offline_permitida && in_transacao_valor.compareTo(an_terminal_floor_limit) <= 0 ? "0" : "1").toString();
        ls_goxopt = new StringBuilder(String.valueOf(ls_goxopt)).append(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(io_transaction_manager.TransactionGet().is_tipo) ? "1" : "0").toString();
        ls_goxopt = new StringBuilder(String.valueOf(ls_goxopt)).append("00").toString();
        lo_tmp_tags.put("0018", ls_goxopt);

        // The GOX command is left in ih_send_buffer before the superclass call, so any SendReceive
        // made during that call sends GOX instead of its own argument.
        ih_send_buffer = ComandoMontar("GOX", VBIPinpadAbecs.Montar(lo_tmp_tags));

        super.PP_GoOnChip_Internal(
                an_transacao_valor,
                an_transacao_valor_saque,
                ab_cartao_lista_negra,
                ab_transacao_offline_permitida,
                ab_senha_verificar_obrigatorio,
                an_cryptograph_mode,
                an_masterkey_dukpt_indice,
                ah_workingkey,
                ab_risk_manage,
                an_terminal_floor_limit,
                an_target_percentage,
                an_threshold_value,
                an_target_percentage_maximum,
                as_rede_adquirente_informacao,
                ah_transacao_tag_mandatory,
                ah_transacao_tag_optional);
    }
    
    private final String CapabilitiesTrocaSenhaGet() {
        // The six hex characters default to zeros. They stay zeros when the transaction's network
        // equals the network constant tested below, or when no chip entry matches the card's AID.
        String ls_capacidade = "000000";
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        
        if (!DalbeTorClientUtil.TRANSACAO_REDE_EDENRED.equals(io_transaction_manager.TransactionGet().is_rede)) {
            // Only io_cfg_parametro[0] is searched, and the first chip entry whose application
            // identifier equals the card's AID is taken.
            for (int ln_chip_index = 0; ln_chip_index < lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip.length; ln_chip_index++) {
                if (lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip[ln_chip_index].is_application_identifier.equals(io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid)) {
                    ls_capacidade = lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip[ln_chip_index].is_terminal_capabilities;
                    break;
                }
            }
        }
        
        // The result is 9F3303, then the first byte of the capabilities, then 60 in place of the
        // second byte, then the third byte; for example, E0F8C8 gives 9F3303E060C8. The configured
        // capabilities must hold at least six characters.
        return new StringBuilder("9F3303").append(ls_capacidade.substring(0, 2)).append("60").append(ls_capacidade.substring(4, 6)).toString();
    }
    
    @Override
    public final void PP_GenericCmd_Execute(
            int an_rede,
            String as_comando,
            byte[] ah_argumento)
            throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException,
            Exception {
    }
    
    @Override
    public void PP_GenericCmd(
            VeSInteger an_rede,
            String as_comando,
            byte[] ah_argumento)
            throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException,
            Exception {
    }
    
    @Override
    public void PP_GetPin(
            String as_operator_message,
            VeSInteger an_cryptograph_mode,
            VeSInteger an_masterkey_dukpt_indice,
            byte[] ah_workingkey,
            int[] an_collect_minimum_length,
            int[] an_collect_maximum_length,
            String[] as_collect_prompt)
            throws Exception {
        super.PP_GetPin(as_operator_message, an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, an_collect_minimum_length, an_collect_maximum_length, as_collect_prompt);
    }
    
    protected final void PP_GoOnChip_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // Tag 8056 is read by position and must be present with at least three characters.
        TreeMap<String, String> lo_tmp_tags = VBIPinpadAbecs.Desmontar(ah_buffer);
        String ls_reposta_gox = lo_tmp_tags.get("8056");
        
        // Character 0 is the decision digit. Character 1 equal to '1' asks for a signed receipt.
        // Character 2 is '2' for an online PIN or '1' for an offline PIN already verified. For
        // example, 0120 gives decision 0, a signature, and an online PIN.
        in_transacao_resposta_goonchip = Byte.parseByte(ls_reposta_gox.substring(0, 1));
        ib_transacao_comprovante_assinar = ls_reposta_gox.substring(1, 2).equals("1");
        ib_transacao_senha_online_verificar = ls_reposta_gox.substring(2, 3).equals("2");
        ib_transacao_senha_offline_verificada = ls_reposta_gox.substring(2, 3).equals("1");
        
        // During a cancellation, a decision of 1 is reported as 2.
        if (io_transaction_manager.TransactionGet() != null && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
            if (in_transacao_resposta_goonchip == 1)
                in_transacao_resposta_goonchip = 2;

        // The fourth character, the flag for a PIN verified on the mobile device, is optional;
        // when it is absent, the field keeps its previous value.
        if (ls_reposta_gox.length() > 3)
            ib_transacao_senha_dispositivo_movel_verificada = ls_reposta_gox.substring(3, 4).equals("1");
        
        // Only an online PIN brings an encrypted block, in tag 8057. For DUKPT modes 2 and 3, the
        // key serial from 804C is stored as in PP_EncryptBuffer, and when a block came back, both
        // are handed to the transaction with code 4.
        if (ib_transacao_senha_online_verificar) {
            ih_transacao_informacao_criptografada = (lo_tmp_tags.get("8057") != null ? VeSUtil.HexaToByte(lo_tmp_tags.get("8057")) : null);

            if (in_transacao_cryptograph_mode.intValue() == 2 ||
                in_transacao_cryptograph_mode.intValue() == 3)
            {
                ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = (lo_tmp_tags.get("804C") != null ? VeSUtil.HexaToByte(lo_tmp_tags.get("804C")) : null);

                if (ih_transacao_informacao_criptografada != null)
                    io_transaction_manager.TransactionGet().DataEncryptSenhaSet(
                            4,
                            ih_transacao_informacao_criptografada,
                            VeSUtil.HexaToByte(lo_tmp_tags.get("804C")));
            }
        } else
            ih_transacao_informacao_criptografada = null;
        
        // Tag 8054 is decoded from hex when present and non-empty; a missing or empty tag gives
        // null.
        ih_transacao_tag_mandatory_optional = (lo_tmp_tags.get("8054") != null && !lo_tmp_tags.get("8054").isEmpty() ? VeSUtil.HexaToByte(lo_tmp_tags.get("8054")) : null);
    }
    
    @Override
    protected final void PP_FinishChip_Internal(
            boolean ab_cartao_issuer_emvfullgrade,
            boolean ab_transacao_rede_comunicacao,
            String as_transacao_resposta_rede,
            byte[] ah_transacao_tag_mandatory_optional,
            byte[] ah_transacao_tag_final,
            String as_rede_adquirente_informacao,
            VeSInteger an_comando_timeout) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();
        
        // Tag 0019 is 0000 when the network was reached and its response is in
        // TRANSACAO_RESPOSTA_OK_GRUPO, 2000 when it was not reached, and 1000 when it answered
        // with any other code.
        lo_tmp_tags.put(
                "0019",
                (ab_transacao_rede_comunicacao && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(as_transacao_resposta_rede) ?
                                "0000" :
                                    (!ab_transacao_rede_comunicacao ?
                                        "2000" :
                                        "1000")));

        // The timeout tag is optional, and a null an_comando_timeout leaves 000C out of the
        // command.
        if (an_comando_timeout != null)
            lo_tmp_tags.put("000C", an_comando_timeout.format());
        
        // The network response code goes into 001C only when the network answered, that is, when
        // 0019 is not 2000.
        if (!lo_tmp_tags.get("0019").equals("2000"))
            lo_tmp_tags.put("001C", as_transacao_resposta_rede);

        // After TagConsistir, the final tag list is put into 0004 as text made from its bytes,
        // while the mandatory and optional list goes into 0005 as hex.
        if (ah_transacao_tag_final != null)
            lo_tmp_tags.put("0004", new String(TagConsistir(ah_transacao_tag_final, "Tags Final")));
        
        if (ah_transacao_tag_mandatory_optional != null)
            lo_tmp_tags.put("0005", VeSUtil.ByteToHexa(TagConsistir(ah_transacao_tag_mandatory_optional, "Tags Mandatory & Optional")));
        
        ih_send_buffer = ComandoMontar("FCX", VBIPinpadAbecs.Montar(lo_tmp_tags));
        
        super.PP_FinishChip_Internal(
                ab_cartao_issuer_emvfullgrade,
                ab_transacao_rede_comunicacao,
                as_transacao_resposta_rede,
                ah_transacao_tag_mandatory_optional,
                ah_transacao_tag_final,
                as_rede_adquirente_informacao,
                an_comando_timeout);
    }
      
    protected final void PP_FinishChip_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // Approval is judged from the transaction's own response code being in the OK group, not
        // from the pinpad reply.
        TreeMap<String, String> lo_trm_tags = VBIPinpadAbecs.Desmontar(ah_buffer);
        DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
        boolean lb_aprovada = (lo_transacao.is_resposta != null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transacao.is_resposta));

        // Tag 8058 must be present, and only its first digit is used.
        in_transacao_resposta_finishchip = Byte.parseByte(lo_trm_tags.get("8058").substring(0, 1));

        // Two rewrites run in this order: a 1 on a non-approved transaction becomes 2, and then,
        // during a cancellation, a 2 becomes 0. So a cancellation the network did not approve ends
        // as 0 even when the card answered 1.
        if (!lb_aprovada && in_transacao_resposta_finishchip == 1)
            in_transacao_resposta_finishchip = 2;

        if (io_transaction_manager.TransactionGet() != null && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
            if (in_transacao_resposta_finishchip == 2)
                in_transacao_resposta_finishchip = 0;

        // Issuer script results from tag 8059 and chip tags from 8054 are decoded from hex, and a
        // missing tag gives null.
        ih_transacao_issuer_script_results = (lo_trm_tags.get("8059") != null ? VeSUtil.HexaToByte(lo_trm_tags.get("8059")) : null);

        ih_transacao_tag_mandatory_optional = (lo_trm_tags.get("8054") != null && !lo_trm_tags.get("8054").isEmpty() ? VeSUtil.HexaToByte(lo_trm_tags.get("8054")) : null);
    }
    
    @Override
    protected final void KeymapLoad() {
        try {
            io_wnd_progress.onProgressMessage("Carregando mapa de chaves");
            // The map is cleared first, so if decoding fails, ib_chave_mapa stays null instead of
            // holding the earlier map.
            ib_chave_mapa = null;
            // The first index selects key kind: 0 master key DES, 1 master key 3DES, 2 DUKPT DES,
            // 3 DUKPT 3DES. The second index is 0 for PIN keys and 1 for data keys. The third is
            // the key slot, up to 100. Only seven of the eight rows have a source string, so row
            // [2][1] stays all null.
            Boolean[][][] lb_chave_mapa = new Boolean[4][2][100];
            
            // Each position becomes true for '1' and false otherwise. Positions past the end of
            // the string stay null rather than false, and a null string leaves its row untouched.
            // A string longer than 100 characters throws, and the catch below logs it.
            for (int ln_1 = 0; Keymap_Mk_Des_Pin != null && ln_1 < Keymap_Mk_Des_Pin.length(); ln_1++) {
                lb_chave_mapa[0][0][ln_1] = (Keymap_Mk_Des_Pin.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Mk_Des_Data != null && ln_1 < Keymap_Mk_Des_Data.length(); ln_1++) {
                lb_chave_mapa[0][1][ln_1] = (Keymap_Mk_Des_Data.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Dukpt_Des_Pin != null && ln_1 < Keymap_Dukpt_Des_Pin.length(); ln_1++) {
                lb_chave_mapa[2][0][ln_1] = (Keymap_Dukpt_Des_Pin.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Mk_3Des_Pin != null && ln_1 < Keymap_Mk_3Des_Pin.length(); ln_1++) {
                lb_chave_mapa[1][0][ln_1] = (Keymap_Mk_3Des_Pin.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Mk_3Des_Data != null && ln_1 < Keymap_Mk_3Des_Data.length(); ln_1++) {
                lb_chave_mapa[1][1][ln_1] = (Keymap_Mk_3Des_Data.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Dukpt_3Des_Pin != null && ln_1 < Keymap_Dukpt_3Des_Pin.length(); ln_1++) {
                lb_chave_mapa[3][0][ln_1] = (Keymap_Dukpt_3Des_Pin.charAt(ln_1) == '1' ? true : false);
            }

            for (int ln_1 = 0; Keymap_Dukpt_3Des_Data != null && ln_1 < Keymap_Dukpt_3Des_Data.length(); ln_1++) {
                lb_chave_mapa[3][1][ln_1] = (Keymap_Dukpt_3Des_Data.charAt(ln_1) == '1' ? true : false);
            }

            // The map is published only after every row has been decoded.
            ib_chave_mapa = lb_chave_mapa;

            io_wnd_progress.onProgressMessage("Carregamento de mapa de chaves completo");
        } catch (Exception ex) {
            LOGGER.error("ATENÇÃO: Problemas ao carregar o mapa de chaves do PIN-Pad (" + is_pinpad_fabricante_nome + "/" + is_pinpad_especificacao_versao + ")", ex);
        }
    }

    @Override
    protected final void PP_GetCard_Internal(
        String as_operator_message,
        VeSDecimal an_transaction_value,
        VeSInteger an_application_type,
        VeSInteger an_acquirer,
        String[] as_acquirer_aplication_index) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();

        VBIDatetime ld_transacao_data;
        
        ld_transacao_data = new VBIDatetime();
        // Date and time come from the local clock at the moment GCX is built.
        lo_tmp_tags.put("0015", ld_transacao_data.toString("yyMMdd"));
        lo_tmp_tags.put("0016", ld_transacao_data.toString("HHmmss"));
        // The acquirer is sent only when lowest-fee routing is off, meaning the flag is null or
        // false.
        if (an_acquirer != null && (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa == null || !io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa))
            lo_tmp_tags.put("0010", an_acquirer.format());
        // Application type 99 is not sent, and a zero amount is left out of tag 0013.
        if (an_application_type != null && an_application_type.compareTo(99L) != 0)
            lo_tmp_tags.put("0011", an_application_type.format());
        if (as_acquirer_aplication_index != null)
            lo_tmp_tags.put("0012", VeSUtil.ArrayToString(as_acquirer_aplication_index, ""));
        if (an_transaction_value != null && an_transaction_value.compareTo(0L) != 0)
            lo_tmp_tags.put("0013", VeSNumber.format(an_transaction_value, "000000000000", -2));
        
        // These are the same cashback and cancellation rules as in PP_GoOnChip_Internal, but
        // driven by the in_transacao fields and without the domestic cashback check.
        if (in_transacao_valor_saque != null && in_transacao_valor_saque.compareTo(0L) > 0)
        {
            lo_tmp_tags.put("0014", VeSNumber.format(in_transacao_valor_saque == null ? VeSDecimal.ZERO : in_transacao_valor_saque, "000000000000", -2));
            lo_tmp_tags.put("0021", (in_transacao_valor == null || in_transacao_valor.compareTo(0L) <= 0 ? VBIPinpadAbecs.TRANSACTION_TYPE.SAQUE.toString() : VBIPinpadAbecs.TRANSACTION_TYPE.COMPRA_COM_SAQUE.toString()));
        }
        
        if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
            lo_tmp_tags.put("0021", VBIPinpadAbecs.TRANSACTION_TYPE.CANCELAMENTO.toString());
        
        // Tag 0017 is sent only on contactless-capable hardware. It is 10000 for a positive
        // amount, 11000 otherwise, and 01000 when in_cartao_contactless_situacao is 9.
        if (ib_pinpad_hardware_contactless) {
            if (9 != in_cartao_contactless_situacao) {
                if (an_transaction_value != null && 0 < an_transaction_value.compareTo(0L))
                    lo_tmp_tags.put("0017", "10000");
                else
                    lo_tmp_tags.put("0017", "11000");
            }
            else
                lo_tmp_tags.put("0017", "01000");
        }

        lo_tmp_tags.put("000C", String.valueOf(SPE_TIMEOUT_DEFAULT));

        ih_send_buffer = ComandoMontar("GCX", VBIPinpadAbecs.Montar(lo_tmp_tags));

        super.PP_GetCard_Internal(
                as_operator_message, an_transaction_value, an_application_type, an_acquirer, as_acquirer_aplication_index);
    }
    
    @Override
    protected final void Trilha1Desmontar() throws DalbeTorCartaoException {
        // The returned position is expected to point at the '^' that follows the card number in
        // track 1, and -1 is handled as not found.
        int ln_posicao = PosicaoAposNumeroCartaoVerificar(is_cartao_trilha1, is_cartao_numero);

        // Número do cartão não localizado: confere o número gravado antes do separador '^'
        if (ln_posicao == -1) {
            int ln = 0;
            String ls_cartao_numero_trilha1 = ((ln = is_cartao_trilha1.indexOf("^")) == -1 ? null : is_cartao_trilha1.substring(1, ln));
            
            // When no '^' exists, or the text between the first character and '^' differs from the
            // card number, the read is rejected with code 3.
            if (ls_cartao_numero_trilha1 == null || (ls_cartao_numero_trilha1 != null && !ls_cartao_numero_trilha1.equals(is_cartao_numero)))
                throw new DalbeTorCartaoException("ERRO DE LEITURA TARJA", 3);
        }
        
        // The track is rejected with code 2 unless the character at the position is the '^'
        // separator.
        if (is_cartao_trilha1.charAt(ln_posicao) != '^')
            throw new DalbeTorCartaoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false), 2);
        ln_posicao++;
        int ln_tamanho_cartao_numero = is_cartao_numero.length();

        // Card numbers shorter than 11 or longer than 19 characters are rejected.
        if (ln_tamanho_cartao_numero < 11 || ln_tamanho_cartao_numero > 19)
            throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());

        // 94 is the character '^', which closes the name field.
        int ln_posicao_sentinela = is_cartao_trilha1.indexOf(94, ln_posicao);
        if (ln_posicao_sentinela > -1)
        {
            // The cardholder name is taken only for the magnetic, simulated-magnetic and
            // contactless types. A name shorter than two characters is rejected with code 1, and
            // any other name is re-decoded as UTF-8.
            if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC || in_cartao_tipo == CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR || in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
            {
                is_cartao_nome = is_cartao_trilha1.substring(ln_posicao, ln_posicao_sentinela);

                if ((is_cartao_nome != null && is_cartao_nome.length() < 2))
                    throw new DalbeTorCartaoException(
                        io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(44), false),
                    1);

                is_cartao_nome = VeSUtil.converterUTF8(is_cartao_nome.getBytes());
            }

            ln_posicao = ln_posicao_sentinela + 1;
        }
        else
            throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(44).toString());

        BINProcessar();     // Para descobrir logo qual o bandeira/modalidade

        // Definindo a validade
        id_cartao_validade = (VBIDatetime.Datetime(is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
            new VBIDatetime("20" + is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM") :
            new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L)));

        // This moves past the four expiry characters to the service code. The expiry is read as
        // yyMM with 20 prefixed, or set to a date derived from now with the VBIPeriod offset when
        // the characters are not a valid date.
        ln_posicao = ln_posicao + 4;

        // For the brand string tested here, a remaining tail of nine characters or fewer has no
        // service code, so 101 is used; other cards take the next three characters.
        String ls_service_code = (is_cartao_trilha_padrao == "Amex" && is_cartao_trilha1.substring(ln_posicao).trim().length() <= 9 ? "101" : is_cartao_trilha1.substring(ln_posicao, ln_posicao + 3));
        ServiceCodeDesmontar(ls_service_code);
    }

    @Override
    protected void Trilha2Desmontar() throws DalbeTorCartaoException {
        int ln_posicao = 0;

        BINProcessar();     // Para descobrir logo qual o bandeira/modalidade

        // This branch applies brand-specific layouts chosen by comparing is_cartao_trilha_padrao.
        // Each branch sets the expiry, either from the track or as a date derived from now, and
        // some branches replace the card number with part of the track.
        if (is_cartao_trilha2 == null && is_cartao_trilha_padrao != "Amex") {
            if (is_cartao_trilha_padrao == "Extracard") {
                is_cartao_numero = is_cartao_trilha2.substring(is_cartao_trilha2.length() - 15);
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
            }
            else if (is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 22) {
                is_cartao_numero = is_cartao_trilha2.substring(0, 16);
                id_cartao_validade = new VBIDatetime(is_cartao_trilha2.substring(16, 22), "MMyyyy");
            }
            else if (is_cartao_trilha_padrao == "Sorocred" && is_cartao_trilha2.length() == 16)
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
            else if (is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length() == 18)
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
            else if (is_cartao_trilha_padrao == "Convcard" && ((is_cartao_trilha2.length() == 13) || is_cartao_trilha2.length() == 19)) {
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));

                if (is_cartao_trilha2.length() == 19 && is_cartao_trilha2.charAt(6) == '1')
                    in_cartao_status_pedir_senha = VeSPinpadCompartilhado.PIN_COLLECT_MANDATORY;
            }
            else if (is_cartao_trilha_padrao == "Simcred") {
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
                // A number longer than 19 characters is cut to its first 16.
                is_cartao_numero = (is_cartao_numero.length() > 19 ? is_cartao_numero.substring(0, 16) : is_cartao_numero);
            }
            else if ((is_cartao_trilha_padrao == "Valeconcard" || is_cartao_trilha_padrao == "19 Digitos") && is_cartao_trilha2.length() == 19) {
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
                is_cartao_numero = is_cartao_trilha2;
            } else if (is_cartao_trilha2.indexOf('=') < 0 && is_cartao_trilha2.length() > 11 && is_cartao_trilha2.length() < 19)
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
            else if (is_cartao_trilha2 != null && is_cartao_trilha2.indexOf("=") > -1 && is_cartao_trilha2.substring(is_cartao_trilha2.indexOf("="), is_cartao_trilha2.trim().length()).length() <= 9)
                io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 = is_cartao_trilha2.trim().getBytes();
            else
                throw new DalbeTorCartaoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
        } else {
            // On this path, the card number must be found in track 2, or the read fails.
            int ln_tamanho_cartao_numero = is_cartao_numero.length();

            ln_posicao = PosicaoAposNumeroCartaoVerificar(is_cartao_trilha2, is_cartao_numero);
            if (ln_posicao == -1) {
                VBI.Trace("Número do cartão não encontrado na trilha 2");
                throw new DalbeTorCartaoException("Número do cartão não encontrado na trilha 2");
            }

            if (is_cartao_trilha_padrao == "Plenocard") {
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
                is_cartao_numero = (is_cartao_numero.length() > 19 ? is_cartao_numero.substring(0, 16) : is_cartao_numero);
            } else if (is_cartao_trilha_padrao == "Valecard" && (is_cartao_trilha2.indexOf("=") > 19 || is_cartao_trilha2.indexOf("d") > 19)) {
                is_cartao_numero = is_cartao_numero.substring(0, 19);
                id_cartao_validade = new VBIDatetime();
            }
            else if (is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 28) {
                is_cartao_numero = is_cartao_numero.substring(0, 16);
                id_cartao_validade = new VBIDatetime(is_cartao_trilha2.substring(16, 24), "ddMMyyyy");
            }
            else if (is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length() == 26) {
                is_cartao_numero = is_cartao_numero.substring(0, 19);
                id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L));
            } else {
                // The generic layout needs a number of 11 to 19 characters, '=' right after it and
                // no '==' anywhere. Then come four characters of yyMM expiry and a three-character
                // service code, parsed as in track 1.
                if (!(ln_tamanho_cartao_numero >= 11 && ln_tamanho_cartao_numero <= 19))
                    throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());

                if (!(is_cartao_trilha2.charAt(ln_posicao) == '=' && !is_cartao_trilha2.contains("==")))
                    throw new DalbeTorCartaoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
                ln_posicao++;

                // Definindo a validade
                id_cartao_validade = (VBIDatetime.Datetime(is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
                    new VBIDatetime("20" + is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM") :
                    new VBIDatetime().Add(new VBIPeriod(0L, 0L, 1L, 0L, 0L, 0L, 0L)));

                ln_posicao = ln_posicao + 4;

                // Validando o ServiceCode
                String ls_service_code = (is_cartao_trilha_padrao == "Amex" && is_cartao_trilha2.substring(ln_posicao).trim().length() <= 9 ? "101" : is_cartao_trilha2.substring(ln_posicao, ln_posicao + 3));
                ServiceCodeDesmontar(ls_service_code);
                ln_posicao = ln_posicao + 4;
            }
        }
    }
    
    @Override
    protected void InformacoesProdutoAutoMontar() {
        // This walks every configured network index and decodes parts of the card's DF70 chip tag
        // with DF70TagDesmontar. Part 1 gives the additional-information flags, part 2 the
        // informative messages and part 3 the secondary products. Each bitmap is indexed by the
        // position of the configured item, so it must be at least as long as the list it selects
        // from.
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
        boolean[] lb_mapa_binario;
        String ls_tag_df70;
        
        for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
            // Only the first product-service of type 1 that has additional information is used,
            // because of the break after it; each of its items gets the flag at its position.
            if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null)
                for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++)
                    if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null &&
                            lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(1L) == 0) {
                        ls_tag_df70 = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip;
                        lb_mapa_binario = DF70TagDesmontar(new VeSInteger(1L), ls_tag_df70.getBytes());
                        
                        for (int ln_indice_adicional = 0; ln_indice_adicional < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional.length; ln_indice_adicional++)
                            io_transaction_manager.InformacoesAdicionaisSet(
                                    lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional[ln_indice_adicional].is_descricao_informacao,
                                    lb_mapa_binario[ln_indice_adicional]);
                        break;
                    }
            
            // A message is queued only when its bit is set and the message is marked for display
            // on the terminal.
            if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa != null &&
                    lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length > 0) {
                ls_tag_df70 = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip;
                lb_mapa_binario = DF70TagDesmontar(new VeSInteger(2L), ls_tag_df70.getBytes());
                
                for (int ln_indice_mensagem = 0; ln_indice_mensagem < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length; ln_indice_mensagem++)
                    if (lb_mapa_binario[ln_indice_mensagem] && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].ib_display_terminal)
                        io_arl_mensagem_informativa.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].is_mensagem);
            }
            
            // For each type-0 product with sub-products, the sub-products whose bits are set are
            // collected and registered under the product's string form; a product with no bit set
            // registers nothing.
            if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null &&
                lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length > 0) {
                int ln_indice_secundario;
                ArrayList<Object> lo_arl_produto_secundario = null;
                
                ls_tag_df70 = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip;
                
                for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++)
                    if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(0L) == 0)
                        if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto != null) {
                            lb_mapa_binario = DF70TagDesmontar(new VeSInteger(3L), ls_tag_df70.getBytes());
                            lo_arl_produto_secundario = new ArrayList<Object>();
                            boolean lb_tem_produtos_secundarios = false;
                            
                            for (ln_indice_secundario = 0; ln_indice_secundario < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto.length; ln_indice_secundario++)
                                if (lb_mapa_binario[ln_indice_secundario]) {
                                    lb_tem_produtos_secundarios = true;
                                    lo_arl_produto_secundario.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto[ln_indice_secundario]);
                                }
                            
                            if (lb_tem_produtos_secundarios)
                                io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), lo_arl_produto_secundario);
                        }
                
                // lo_arl_produto_secundario holds the list of the last type-0 product with
                // sub-products, and the clear runs only when that list is empty and ProdutosGet is
                // already empty.
                if (lo_arl_produto_secundario != null && lo_arl_produto_secundario.size() == 0 && (io_transaction_manager.ProdutosGet().size() == 0))
                    io_transaction_manager.ProdutosGet().clear();
            }
        }
    }
    
    protected final void PP_GetCard_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = VBIPinpadAbecs.Desmontar(ah_buffer);
        
        // An empty reply skips all tag parsing and goes straight to the type checks and the track
        // read below.
        if (lo_tmp_tags.size() > 0) {
            // A known numeric code is stored as given, and any other numeric code falls back to
            // the card value; 8060 must be numeric when present.
            if (lo_tmp_tags.containsKey("8060"))
                switch (Integer.valueOf(lo_tmp_tags.get("8060"))) {
                    case TIPO_DISPOSITIVO_CARTAO:
                    case TIPO_DISPOSITIVO_TELEFONE_MOVEL:
                    case TIPO_DISPOSITIVO_CHAVEIRO:
                    case TIPO_DISPOSITIVO_RELOGIO:
                    case TIPO_DISPOSITIVO_ETIQUETA_MOVEL:
                    case TIPO_DISPOSITIVO_PULSEIRA:
                    case TIPO_DISPOSITIVO_CAPA_TELEFONE_MOVEL:
                    case TIPO_DISPOSITIVO_TABLET:
                        in_tipo_dispositivo = new VeSInteger(lo_tmp_tags.get("8060"));
                        break;
                    default:
                        in_tipo_dispositivo = new VeSInteger((long) TIPO_DISPOSITIVO_CARTAO);
                }

            try {
                // Tag 804F indexes CARTAO_TIPO_GRUPO. A missing, non-numeric or out-of-range value
                // becomes an exception naming the value, and any other failure is wrapped.
                in_cartao_tipo = CARTAO_TIPO_GRUPO[ Integer.valueOf(lo_tmp_tags.get("804F")) ];
            } catch (Exception ex) {
                if (ex instanceof ArrayIndexOutOfBoundsException || ex instanceof NumberFormatException)
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Tipo de cartão (" + lo_tmp_tags.get("804F") + ") inválido");
                else
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(ex);
            }

            // The magnetic read status must lie between 0 and 4. Because && binds tighter than ||,
            // the upper bound is also tested against the previous value when 8050 is absent.
            if (lo_tmp_tags.get("8050") != null && (in_cartao_tarja_leitura_situacao = Integer.valueOf(lo_tmp_tags.get("8050"))) < 0
                    || in_cartao_tarja_leitura_situacao > 4)
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Situação da última leitura de cartão com Tarja (" + in_cartao_tarja_leitura_situacao + ") inválida");

            // Tag 8051 is split into the acquirer network, the record index converted by
            // AidAbecsStrToIntGet, and the application type, which must be 0 to 7 or 99.
            if (lo_tmp_tags.get("8051") != null) {
                String[] ls_aid_info = VeSString.Split(lo_tmp_tags.get("8051"), 2);
                in_cartao_rede_adquirente = new VeSInteger(ls_aid_info[0]);
                in_cartao_registro_indice = DalbeTorClientUtil.AidAbecsStrToIntGet(ls_aid_info[1]);
                in_cartao_aplicacao_tipo = Integer.valueOf(ls_aid_info[2]);

                switch (in_cartao_aplicacao_tipo) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                  case 6:
                  case 7:
                  case 99: break;
                  default : throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Tipo de aplicação selecionada (" + in_cartao_aplicacao_tipo + ") inválida.");
                }

            }

            // The PAN sequence number is reset to null when absent, so a value from an earlier
            // read does not carry over.
            if (lo_tmp_tags.containsKey("8053"))
                in_pan_sequence_number = new VeSInteger(lo_tmp_tags.get("8053"));
            else
                in_pan_sequence_number = null;

            if (lo_tmp_tags.containsKey("8052"))
                is_cartao_numero = lo_tmp_tags.get("8052");

            if (lo_tmp_tags.containsKey("8041"))
                is_cartao_trilha1 = lo_tmp_tags.get("8041");

            if (lo_tmp_tags.containsKey("8042"))
                is_cartao_trilha2 = lo_tmp_tags.get("8042");

            if (lo_tmp_tags.containsKey("8043"))
                is_cartao_trilha3 = lo_tmp_tags.get("8043");
            
            // At least one of the three track tags must be present; otherwise the read is reported
            // as failed.
            if (!(lo_tmp_tags.containsKey("8041") || lo_tmp_tags.containsKey("8042") || lo_tmp_tags.containsKey("8043")))
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("ERRO DE LEITURA\n\nTente novamente.");

            // As a fallback, the number comes from track 1 between its first character and '^',
            // then from track 2 before '=', so track 2 wins when both are present.
            if (is_cartao_numero == null)
            {
                if (is_cartao_trilha1 != null && is_cartao_trilha1.indexOf("^") >= 0)
                    is_cartao_numero = is_cartao_trilha1.substring(1, is_cartao_trilha1.indexOf("^"));

                if (is_cartao_trilha2 != null && is_cartao_trilha2.indexOf("=") >= 0)
                    is_cartao_numero = is_cartao_trilha2.substring(0, is_cartao_trilha2.indexOf("="));
            }

            if (lo_tmp_tags.containsKey("805B"))
                is_cartao_aplicacao_titulo = lo_tmp_tags.get("805B");

            if (lo_tmp_tags.get("8055") != null)
                is_cartao_nome = VeSUtil.converterUTF8(lo_tmp_tags.get("8055").getBytes());

            // Definindo o Pais do Cartao se encontrar
            in_cartao_country_issuer = (lo_tmp_tags.get("805C") != null ? new VeSInteger(lo_tmp_tags.get("805C")) : VeSInteger.ZERO);

            // Definindo a validade Aplicação
            if (lo_tmp_tags.get("805D") != null)
                id_cartao_validade = id_cartao_aplicacao_expiracao_data = new VBIDatetime(lo_tmp_tags.get("805D"), "yyMMdd");

            if (lo_tmp_tags.get("8054") != null)
                LOGGER.info("VBIPinpad.PP_GetCard_BufferDesformatar(): " + lo_tmp_tags.get("8054"));
        }            

        // A magnetic card with neither track 1 nor track 2 is rejected with the network-specific
        // message.
        if (in_cartao_tipo != null && in_cartao_tipo.compareTo(CARTAO_TIPO_MAGNETIC) == 0) {
            if (is_cartao_trilha1 == null && is_cartao_trilha2 == null)
                throw (new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(
                        io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(MESSAGE_PP_GETCARD_ERROR, false)));
        }
        
        // For chip, contactless and simulated types, GED requests the listed EMV tags.
        // PP_GetCardData leaves the reply as hex text in ih_transacao_informacao_criptografada,
        // which is decoded here and set back to null afterwards.
        if ((CARTAO_TIPO_EMV.compareTo(in_cartao_tipo) == 0) || (CARTAO_TIPO_EMV_CONTACTLESS.compareTo(in_cartao_tipo) == 0) || (CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR.compareTo(in_cartao_tipo) == 0)) {
            List<String> lo_list_tags = new ArrayList<String>();
            lo_list_tags.add("5F30");// Service Code
            lo_list_tags.add("9F06");// AID
            lo_list_tags.add("9F07");
            lo_list_tags.add("9F11");
            lo_list_tags.add("9F12");
            lo_list_tags.add("4F");// AID - Dedicated name
            lo_list_tags.add("84");// AID - Dedicated name 2
            lo_list_tags.add("5F20");// Cardholder name
            lo_list_tags.add("50");// Titulo da aplicacao
            lo_list_tags.add("DF70");
            
            PP_GetCardData(VeSUtil.ArrayToString(lo_list_tags.toArray(), ""));

            if (ih_transacao_informacao_criptografada != null) {
                DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();
                Map<String, String> lo_lista_tags = VBIEmv.TagUnformat(VeSUtil.HexaToByte(new String(ih_transacao_informacao_criptografada)));

                // The service code becomes null when 5F30 is absent.
                in_cartao_service_code = (lo_lista_tags.containsKey("5F30") ? new VeSInteger(lo_lista_tags.get("5F30")) : null);

                // DF70 is stored on the transaction card before InformacoesProdutoAutoMontar runs,
                // because that method reads it back from there.
                if (lo_lista_tags.containsKey("DF70"))
                {
                    LOGGER.info("Tag (DF70) encontrada (" + lo_lista_tags.get("DF70") + ")");
                    lo_transacao_cartao.is_tag_chip = lo_lista_tags.get("DF70");

                    InformacoesProdutoAutoMontar();
                }

                // The AID is set from 9F06 only when that tag is present.
                if (lo_lista_tags.containsKey("9F06"))
                    lo_transacao_cartao.is_aid = (lo_lista_tags.containsKey("9F06") ? lo_lista_tags.get("9F06") : lo_lista_tags.get("84"));

                if (lo_lista_tags.containsKey("5F20"))
                    lo_transacao_cartao.is_nome = lo_lista_tags.get("5F20");

                if (lo_lista_tags.containsKey("50"))
                    lo_transacao_cartao.is_cartao_aplicacao_titulo = lo_lista_tags.get("50");

                // TransacaoDebitoEspecialHabilitar, given the number, the acquirer and 9F07, sets
                // the domestic cashback flag; PP_GoOnChip_Internal sends cashback tags only while
                // that flag is null or false.
                if (lo_lista_tags.containsKey("9F07")) {
                    ib_cartao_auc_informacao_domestic_cashback_allowed = io_transaction_manager.DatastoreGet().TransacaoDebitoEspecialHabilitar(is_cartao_numero, in_cartao_rede_adquirente, lo_lista_tags.get("9F07"));
                }

                ih_transacao_informacao_criptografada = null;
            }
        }
        
        // Tracks are then read with GTK without a key index, so no cipher tags are sent, and any
        // tag it returns overwrites the number or track set above.
        PP_GetTrack(null);

        // The PAN sequence number must be between 0 and 99 when present.
        if (in_pan_sequence_number != null && (in_pan_sequence_number.intValue() < 0 || in_pan_sequence_number.intValue() > 99))
            throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Número de sequencia da aplicação (" + in_pan_sequence_number + ") inválido");

        //Zerando string de nome da aplicação vazia
        if ((is_cartao_aplicacao_titulo != null && is_cartao_aplicacao_titulo.length() == 0))
            is_cartao_aplicacao_titulo = null;

        // The length check applies to the number produced by the tags and by GTK, before the
        // fallbacks below.
        if (is_cartao_numero != null && (is_cartao_numero.length() < 11 || is_cartao_numero.length() > 19))
            throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("Tamanho do número principal do cartão (" + is_cartao_numero + ") inválido");

        //Verificando o digito verificador para numeros de 13 dígitos
        if (is_cartao_numero != null &&
                is_cartao_numero.length() == 13 &&
                is_cartao_trilha2 != null &&
                is_cartao_trilha2.length() == 13 &&
                VeSUtil.DigitoGtinCalcular(is_cartao_numero.substring(0, 12)).equals(is_cartao_numero.substring(12)))
            is_cartao_numero = "639321" + is_cartao_numero;
        
        // Caso nao esteja encontrando o numero do cartao, verifica novamente as trilhas
        int ln_1 = 0;
        // As a second fallback, the number is taken from track 2 before '='. If track 2 has no
        // '=', the whole track is used, with the fixed six-digit prefix added when it is 13
        // characters with a valid GTIN check digit. Only if no number results is track 1 between
        // its first character and '^' used.
        if (is_cartao_numero == null) {
            if (is_cartao_trilha2 != null)
                is_cartao_numero = ((ln_1 = is_cartao_trilha2.indexOf("=")) == -1 ?
                        (is_cartao_trilha2.length() == 13 && VeSUtil.DigitoGtinCalcular(is_cartao_trilha2.substring(0, 12)).equals(is_cartao_trilha2.substring(12)) ?
                            "639321" + is_cartao_trilha2 :
                                is_cartao_trilha2) :
                                    is_cartao_trilha2.substring(0, ln_1));          
            
            if ((is_cartao_numero == null && is_cartao_trilha1 != null))
                is_cartao_numero = ((ln_1 = is_cartao_trilha1.indexOf("^")) == -1 ? null : is_cartao_trilha1.substring(1, ln_1));
        }

        // Non-digits are stripped only when both tracks agree with the number. Track 1 must be
        // absent, lack the number's first six characters, or contain the whole number, and track 2
        // must be absent or contain the number. For example, '1234-5678-9012' becomes
        // '123456789012'.
        if (is_cartao_numero != null) {
            // regra de conferencia de trilhas
            if ((is_cartao_trilha1 == null || (is_cartao_numero != null && (!is_cartao_trilha1.contains(is_cartao_numero.substring(0, 6)) || is_cartao_trilha1.contains(is_cartao_numero)))) 
                && (is_cartao_trilha2 == null || (is_cartao_trilha2.contains(is_cartao_numero))))
                    is_cartao_numero = is_cartao_numero.replaceAll("[^0-9]", "");
        }
    }
    
    protected final void PP_GetChekEvent_Internal(
            String as_screen_message,
            String as_pinpad_message,
            VeSInteger an_key_pressed,
            VeSInteger an_card_magnetic_read,
            VeSInteger an_card_chip_read,
            VeSInteger an_card_contactless_read) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();

        // Tag 0006 lists what may end the wait, in the order key, magnetic, chip and contactless,
        // followed by 00; arguments whose string forms are 1, 1, 1 and 0 give 111000.
        lo_tmp_tags.put("0006", new StringBuilder().append(an_key_pressed).append(an_card_magnetic_read).append(an_card_chip_read).append(an_card_contactless_read).append("00").toString());
        
        // Both messages are set before CEX is sent: the screen text goes to the progress callback
        // and the pinpad text through PP_DisplayEx.
        if (as_screen_message != null)
            io_wnd_progress.onProgressMessage(as_screen_message);

        if (as_pinpad_message != null)
            PP_DisplayEx(DisplayFormatarEx(as_pinpad_message));

        lo_tmp_tags.put("000C", String.valueOf(SPE_TIMEOUT_DEFAULT));
        
        // SendReceive is called with its blocking flag set, and io_rc, the return code of that
        // exchange, is tested next.
        byte[] lh_receive = SendReceive(ComandoMontar("CEX", VBIPinpadAbecs.Montar(lo_tmp_tags)), true);

        // sem código de retorno não há evento a processar
        if (io_rc == null)
            return;
        
        // se o pinpad encontrou excessao, retorna o erro
        if (io_rc.io_exception != null)
            throw io_rc.io_exception;
        
        if (as_screen_message != null)
            io_wnd_progress.onProgressMessage("Cartão processado com sucesso");
        
        // Parsing may replace io_rc with the return code that matches the reported event.
        PP_ChekEvent_BufferDesformatar(lh_receive);
        io_rc = io_rc;
    }
    
    protected final void PP_ChekEvent_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = VBIPinpadAbecs.Desmontar(ah_buffer);
        // Tag 8040 must hold a numeric event code.
        VeSInteger ln_event_cod = new VeSInteger(lo_tmp_tags.get("8040"));

        switch (ln_event_cod.intValue()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 13:
                // Codes 0, 2 to 8 and 13 map directly to the io_return_code entry at that index;
                // 1, 9 to 12 and any unlisted code fall to the default and throw.
                io_rc = io_return_code[ln_event_cod.intValue()];
                break;
            case 90: // foi encontrada uma tarja
                LOGGER.info("VeSPinpadCompartilhado->PP_ChekEvent_BufferDesformatar: TARJA foi detectado.");
                in_cartao_tipo = CARTAO_TIPO_MAGNETIC;

                // Verifica as trilhas da tarja
                if (!lo_tmp_tags.containsKey("8041") && !lo_tmp_tags.containsKey("8042") && !lo_tmp_tags.containsKey("8043"))
                {
                    in_cartao_tarja_leitura_situacao = 1;
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA TENTE NOVAMENTE\n\nErro de leitura do cartão magnético");
                }
                
                in_cartao_tarja_leitura_situacao = 0;
                
                PP_GetTrack(null);
                // PP_Display changes io_rc, so the value left by the track read is saved and
                // restored.
                VeSPinpadCompartilhado.VeSPinpadReturnCode lo_rc = io_rc;
                PP_Display("Processando ...                ");
                io_rc = lo_rc;

                break;
            case 91:
                LOGGER.info("VeSPinpadCompartilhado->PP_ChekEvent_BufferDesformatar: CHIP não foi removido");
                break;
            case 92:
                LOGGER.info("VeSPinpadCompartilhado->PP_ChekEvent_BufferDesformatar: CHIP foi detectado.");
                in_cartao_tipo = CARTAO_TIPO_EMV;
                break;
            case 93:
                LOGGER.warn("VeSPinpadCompartilhado->PP_ChekEvent_BufferDesformatar: CTLS não foi detectado em 2 (dois) minutos;");
                // Code 93 ends the wait with the timeout exception instead of a return code.
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoTimeoutException("Cartão sem contato não foi detectado em 2 (dois) minutos");
            case 94:
                in_cartao_tipo = CARTAO_TIPO_EMV_CONTACTLESS;
                LOGGER.info("VeSPinpadCompartilhado->PP_ChekEvent_BufferDesformatar: CTLS foi detectado.");
                break;
            default : throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException("PP_GetChekEvent: Evento não programado (" + lo_tmp_tags.get("8040") + ")");
        }
    }

    @Override
    protected final void PP_Close_Internal() throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoNotOpenException, VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();

        // Tag 001B carries is_message_pinpad when it is set. Otherwise it carries the application
        // name and 'v' plus the version, each aligned to 16 columns, on two lines.
        if (is_message_pinpad != null)
            lo_tmp_tags.put("001B", DisplayFormatar(is_message_pinpad));
        else
        {
            String ls_mensagem = new StringBuilder(String.valueOf(VeSString.Align(VBIMain.ApplicationNameGet(), 16, 3))).append("\n").append(VeSString.Align("v" + VBIMain.ApplicationVersionGet(), 16, 3)).toString();
            lo_tmp_tags.put("001B", DisplayFormatar(ls_mensagem));
        }

        // Like the other *_Internal methods, this only prepares CLX for the superclass call.
        ih_send_buffer = ComandoMontar("CLX", VBIPinpadAbecs.Montar(lo_tmp_tags));

        super.PP_Close_Internal();
    }
    
    public final void PP_GetTrack(VeSInteger an_transacao_masterkey_dukptindice) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // The one-argument form uses CBC.
        PP_GetTrack(an_transacao_masterkey_dukptindice, VBISecurity.CIPHER_MODE.CBC);
    }

    public final void PP_GetTrack(VeSInteger an_transacao_masterkey_dukptindice, VBISecurity.CIPHER_MODE ao_mode) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        TreeMap<String, String> lo_tmp_tags = new TreeMap<String, String>();
        byte[] lh_receive_buffer = null;

        // Cipher tags are added only when a cryptograph mode is set and a key index is given. Tag
        // 0003 is 70 for ECB and 71 otherwise, and 0009 carries the index.
        if (in_transacao_cryptograph_mode != null && an_transacao_masterkey_dukptindice != null)
        {
            lo_tmp_tags.put("0003", new StringBuilder("7").append((ao_mode == VBISecurity.CIPHER_MODE.ECB ? "0" : "1")).toString()); // 0 ou 1
            lo_tmp_tags.put("0009", an_transacao_masterkey_dukptindice.format());
        }

        // With no tags, GTK is sent bare, which is what happens when callers pass null as the
        // index.
        if (lo_tmp_tags.isEmpty())
            lh_receive_buffer = SendReceive("GTK".getBytes());
        else
            lh_receive_buffer = SendReceive(ComandoMontar("GTK", VBIPinpadAbecs.Montar(lo_tmp_tags)));

        lo_tmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_buffer);
        // Each track tag, when present, replaces the stored value, and a missing tag keeps the
        // previous one. The number from 804A, track 2 and track 3 pass through TrilhaReplace, but
        // track 1 does not.
        is_cartao_numero = (lo_tmp_tags.containsKey("804A") ? lo_tmp_tags.get("804A") : is_cartao_numero);

        if (lo_tmp_tags.containsKey("804A"))
            is_cartao_numero = TrilhaReplace(is_cartao_numero);

        is_cartao_trilha1 = (lo_tmp_tags.containsKey("8044") ? lo_tmp_tags.get("8044") : is_cartao_trilha1);
        // A number is taken from a track only when none is known yet: from track 1 before '^',
        // skipping its first character, or from track 2 before '='.
        if (lo_tmp_tags.containsKey("8044"))
                is_cartao_numero = (is_cartao_numero == null && is_cartao_trilha1.indexOf("^") >= 0 ? is_cartao_trilha1.substring(1, is_cartao_trilha1.indexOf("^")) : is_cartao_numero);

        is_cartao_trilha2 = (lo_tmp_tags.containsKey("8045") ? lo_tmp_tags.get("8045") : is_cartao_trilha2);
        if (lo_tmp_tags.containsKey("8045"))
        {
                is_cartao_trilha2 = TrilhaReplace(is_cartao_trilha2);
                is_cartao_numero = (is_cartao_numero == null && is_cartao_trilha2.indexOf("=") >= 0 ? is_cartao_trilha2.substring(0, is_cartao_trilha2.indexOf("=")) : is_cartao_numero);
        }

        is_cartao_trilha3 = (lo_tmp_tags.containsKey("8046") ? lo_tmp_tags.get("8046") : is_cartao_trilha3);
        if (lo_tmp_tags.containsKey("8046"))
                is_cartao_trilha3 = TrilhaReplace(is_cartao_trilha3);

        // Each key serial is reset on every call and stays null unless its tag holds non-empty
        // hex.
        ih_ksn_cartao_trilha1 = (lo_tmp_tags.get("8047") != null && !lo_tmp_tags.get("8047").isEmpty() ? VeSUtil.HexaToByte(lo_tmp_tags.get("8047")) : null);
        ih_ksn_cartao_trilha2 = (lo_tmp_tags.get("8048") != null && !lo_tmp_tags.get("8048").isEmpty() ? VeSUtil.HexaToByte(lo_tmp_tags.get("8048")) : null);
        ih_ksn_cartao_trilha3 = (lo_tmp_tags.get("8049") != null && !lo_tmp_tags.get("8049").isEmpty() ? VeSUtil.HexaToByte(lo_tmp_tags.get("8049")) : null);
        ih_ksn_cartao_numero = (lo_tmp_tags.get("804B") != null && !lo_tmp_tags.get("804B").isEmpty() ? VeSUtil.HexaToByte(lo_tmp_tags.get("804B")) : null);
    }
    
    public final VBIDatetime PP_GetTimeStamp(int an_rede) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // Versions are re-read only when id_rede_versao exists and its entry differs from the
        // cached one for an_rede, so an_rede must be a valid index into both arrays.
        if (id_rede_versao != null && !id_rede_versao[an_rede].equals(Map_Table_Version[an_rede]))
        {
            VBI.Trace("Carregando a versão das tabelas das adquirentes.");
            TimeStampGetInternal();
        }
        
        return Map_Table_Version[an_rede];
    }
    
  // Converte os caracteres de controle hexadecimais da trilha nos separadores correspondentes
  private final String TrilhaReplace(String as_cartao_trilha)
  {
        // The replacements run in order over the whole string: 'A' to 'D' become ':', ';', '<' and
        // '=', and 'F' and '?' are removed. For example, 4000D1234101F becomes 4000=1234101, and
        // all other characters stay as they are.
        as_cartao_trilha = as_cartao_trilha.replace("A", ":");
        as_cartao_trilha = as_cartao_trilha.replace("B", ";");
        as_cartao_trilha = as_cartao_trilha.replace("C", "<");
        as_cartao_trilha = as_cartao_trilha.replace("D", "=");
        as_cartao_trilha = as_cartao_trilha.replace("F", "");
        as_cartao_trilha = as_cartao_trilha.replace("?", "");

        return as_cartao_trilha;
  }
  
    private final void PP_GetCardData(String as_emv_tags) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        byte[] lh_receive_buffer;
        TreeMap<String, String> lo_tmp_tags;

        // A null tag list sends nothing and leaves ih_transacao_informacao_criptografada
        // unchanged.
        if (as_emv_tags != null) {
            lo_tmp_tags = new TreeMap<String, String>();
            lo_tmp_tags.put("0004", as_emv_tags);

            lh_receive_buffer = SendReceive(ComandoMontar("GED", VBIPinpadAbecs.Montar(lo_tmp_tags)));
            lo_tmp_tags = VBIPinpadAbecs.Desmontar(lh_receive_buffer);

            // Tag 8054 is kept as the bytes of its hex text rather than decoded;
            // PP_GetCard_BufferDesformatar converts it with HexaToByte(new String(...)).
            ih_transacao_informacao_criptografada = (lo_tmp_tags.get("8054") != null && !lo_tmp_tags.get("8054").isEmpty() ? lo_tmp_tags.get("8054").getBytes() : null);
        }
    }

    @Override
    public byte[] Receive(long an_timeout) throws VeSComm.VBICommDisconnectedException, VeSComm.VeSCommNotConnectedException, InterruptedException {
        // Clearing here ends the substitution done by SendReceive, so the next exchange sends its
        // own argument unless a new command has been prepared.
        ih_send_buffer = null;
        return super.Receive(an_timeout);
    }

    @Override
    @Deprecated
    protected final void CardQualifiersSet() {
    }
    
    @Override
    protected synchronized byte[] SendReceive(byte[] ah_send_buffer, boolean ab_blocking) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoCommunicationErrorException, VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // Usa o buffer montado pelo comando em andamento, se houver
        byte[] lh_receive_buffer = null;
        // ih_send_buffer takes precedence, and ah_send_buffer is ignored while it is set. Because
        // the method is synchronized, two threads cannot interleave exchanges on the same object.
        if (ih_send_buffer != null) {
            lh_receive_buffer = super.SendReceive(ih_send_buffer, ab_blocking);
        }
        else {
            lh_receive_buffer = super.SendReceive(ah_send_buffer, ab_blocking);
        }
        
        return lh_receive_buffer;
    }

    @Override
    public void PP_ChangeParameter(String as_parameter) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
    }
    
}
