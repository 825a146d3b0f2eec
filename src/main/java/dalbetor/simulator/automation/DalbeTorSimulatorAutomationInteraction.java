/*
 * Base class for the simulator's transaction exchanges: it holds shared state and leaves sending
 * and receiving to subclasses through Send and ThreadReceive. TipoTransacaoGet turns the menu
 * choice stored in DalbeTorSimulatorAutomation.is_tranaction into a transaction type constant.
 * MensagensApresentar writes status text into the shared automation window. SequencialSet and
 * SequencialGet keep one process-wide, ordered collection of pending sequence numbers. io_comm,
 * io_th_receive, io_window_automation, io_automation and the pending map are static and therefore
 * shared by all instances, while the receive buffer, sequence number and sent service belong to
 * each instance.
 */
package dalbetor.simulator.automation;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;

import javax.swing.SwingConstants;

import lib.comm.VeSComm;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorClientUtil;

public abstract class DalbeTorSimulatorAutomationInteraction {

	/**
	 * Public and static, so pending numbers from every instance collect in one map, iterated in
	 * insertion order. SequencialSet stores each number as both key and value, which makes the map
	 * work as an ordered set.
	 */
	public static       LinkedHashMap<VeSInteger,VeSInteger>        io_hm_sequencial_pendente   = new LinkedHashMap<VeSInteger,VeSInteger>();
	/**
	 * Created once when the class loads, with an empty string argument, and shared by every
	 * subclass instance.
	 */
	protected static        DalbeTorClientToAutomation              io_automation = new DalbeTorClientToAutomation("");
	protected static            VeSComm                                       io_comm;
	protected static  Thread                                                            io_th_receive               = null;
	protected                                    StringBuilder                           is_buffer_receive           = new StringBuilder();
	/**
	 * Must be assigned before MensagensApresentar runs, since every statement in that method
	 * dereferences it.
	 */
	protected static  DalbeTorSimulatorWindowAutomation            io_window_automation;
	/**
	 * Formats the time of creation with the pattern "hmmssSS" and converts it through VeSDecimal
	 * and intValue. Each new instance therefore starts its sequence from a clock-derived number
	 * rather than zero.
	 */
	protected                                    int                                                   in_sequencial               = new VeSDecimal(new VBIDatetime().toString("hmmssSS")).intValue();
	protected       String                                                                                is_servico_enviado               = null;
	protected                                                          static    int                     in_guarda_sequencial              = 0;


	public abstract void Send();
	
	public abstract Thread ThreadReceive();

	/**
	 * Maps the stored menu text to a transaction type by case-sensitive equals, tried in order.
	 * For example, "Vender" gives TRANSACAO_TIPO_CARTAO_VENDER, while bill payment, stored as
	 * TRANSACAO_TIPO_CONTA_PAGAR, gives TRANSACAO_TIPO_CONTA_BOLETO_PAGAR. Text with no match,
	 * such as "Iniciar", yields the empty string. A null is_tranaction throws NullPointerException
	 * at the first comparison. The result is always passed through VeSString.AcentoTirar.
	 */
	protected static String TipoTransacaoGet()
	{
		// Labels that appear in several menus resolve to a single type: any "Consultar" becomes
		// the cheque query, and "Fidelidade" becomes the points reversal.
		return VeSString.AcentoTirar(DalbeTorSimulatorAutomation.is_tranaction.equals("Pagar") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Vender") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER : DalbeTorSimulatorAutomation.is_tranaction.equals("Sacar") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Rede") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO :
			DalbeTorSimulatorAutomation.is_tranaction.equals("Reimprimir") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR : DalbeTorSimulatorAutomation.is_tranaction.equals("Cartão") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Solicitar") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Capturar") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Financiado") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO :
			DalbeTorSimulatorAutomation.is_tranaction.equals("Endereço") ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO : DalbeTorSimulatorAutomation.is_tranaction.equals(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR) ? DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_PAGAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Recarregar") ? DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Consultar") ? DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Pendente") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE :
			DalbeTorSimulatorAutomation.is_tranaction.equals("Manutenção") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO : DalbeTorSimulatorAutomation.is_tranaction.equals("Promoção") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Transação") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL : DalbeTorSimulatorAutomation.is_tranaction.equals("Boleto") ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR : 
			DalbeTorSimulatorAutomation.is_tranaction.equals("Acumular") ? DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Resgatar") ? DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Cadastrar") ? DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Fidelidade") ? DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR : DalbeTorSimulatorAutomation.is_tranaction.equals("Pagamento Digital") ? DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR : "");
	}
	
	/**
	 * Restyles the message label on every call (centred, bold Serif 22, given foreground) and
	 * repaints the panel background before setting the text. Both branches put the label into the
	 * panel and revalidate it so the new text shows.
	 */
	protected void MensagensApresentar(String as_mensagem, Color ac_foreground, Color ac_backgroud)
	{
		io_window_automation.io_lbl_mensagens.setHorizontalAlignment(SwingConstants.CENTER);
		io_window_automation.io_lbl_mensagens.setForeground(ac_foreground);
		io_window_automation.io_lbl_mensagens.setFont(new Font ("Serif", Font.BOLD, 22));
		io_window_automation.io_pnl_mensagens.setBackground(ac_backgroud);
		if(as_mensagem.contains("\r\n") || as_mensagem.contains("\n"))
		{
			// "\r\n" is replaced before "\n" so that a Windows line break becomes a single dash:
			// "a\r\nb" gives "a-b". Reversing the two calls would leave a stray carriage return,
			// giving "a\r-b".
			io_window_automation.io_lbl_mensagens.setText(as_mensagem.replaceAll("\r\n", "-").replaceAll("\n", "-"));
			io_window_automation.io_pnl_mensagens.add(io_window_automation.io_lbl_mensagens);
			io_window_automation.io_pnl_mensagens.revalidate();
			// The label holds only the flattened one-line text, so the original multi-line message
			// is also shown in an information dialog.
			VBIWindowMessage.InformationShow(as_mensagem);
		}
		else 
		{
			io_window_automation.io_lbl_mensagens.setText(as_mensagem);
			io_window_automation.io_pnl_mensagens.add(io_window_automation.io_lbl_mensagens);
			io_window_automation.io_pnl_mensagens.revalidate();
		}
	}
	
	/**
	 * Re-adding a number that is already present only replaces its value with an equal one,
	 * keeping its original position, because LinkedHashMap order is set by first insertion.
	 */
	protected void SequencialSet(final VeSInteger an_sequencial)
	{
		io_hm_sequencial_pendente.put(an_sequencial, an_sequencial);
	}
	
	/**
	 * Returns the shared map itself rather than a copy, so any caller's removals or additions
	 * change the pending set seen by every instance.
	 */
	protected static LinkedHashMap<VeSInteger,VeSInteger> SequencialGet()
	{
		return io_hm_sequencial_pendente;
	}
}
