/*
 * Builds the simulator's main window with its menu bar and turns each menu click into a
 * transaction window. The constructor creates one MenuVerificar, whose listener fields are handed
 * to the menu entries. When a listener fires, it writes the chosen command (or, for bill payment,
 * its transaction type) into the static is_tranaction. It then opens a new
 * DalbeTorSimulatorWindowAutomation, or DalbeTorSimulatorWindowAutomationFile for "Iniciar". That
 * static field is the only link between the click and the code that later reads it, such as
 * TipoTransacaoGet in DalbeTorSimulatorAutomationInteraction. main just constructs the window and
 * reports any failure.
 */
package dalbetor.simulator.automation;

import image.VBIImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolBar;

import lib.VBIMain;
import lib.graphic.menu.VBIMenuAbstract;
import lib.graphic.menu.VeSMenuAction;
import lib.graphic.menu.VeSMenuItem;
import lib.graphic.menu.VeSMenuSeparator;
import lib.graphic.window.VBIWindowMain;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorVersao;

/**
 * Extends VBIWindowMain, so the window's geometry, title, icon and toolbar are all fixed by the
 * single super call in the constructor.
 */
public final class DalbeTorSimulatorAutomation extends VBIWindowMain {

	/**
	 * Holds every listener attached to the menu. It must be assigned before MenuInsert runs,
	 * because the menu array reads its fields and would throw NullPointerException on a null here.
	 */
	private MenuVerificar 		 		   io_menu_action;
	/**
	 * The last chosen menu command, shared process-wide. It starts null and is overwritten on
	 * every click, so readers only ever see the most recent choice, and comparing it with equals
	 * before any click throws NullPointerException.
	 */
	public static String                 is_tranaction = null;



	/**
	 * Declares Throwable so that any failure while building the window reaches main's catch. The
	 * first four super arguments are 100, 50, screen width minus 400 and screen height minus 190;
	 * on a 1920x1080 screen the last two are 1520 and 890. Each menu entry carries an int path:
	 * {1, 0, 1} "Cartão" sits under {1, 0} "Cancelar", which sits under {1} "Administração".
	 * VeSMenuItem entries have no listener and take children by path, while VeSMenuAction entries
	 * are bound to a MenuVerificar listener.
	 */
	public DalbeTorSimulatorAutomation() throws Throwable {

		//Window
		super(100, 50, TOOLKIT.getScreenSize().width-400, TOOLKIT.getScreenSize().height-190, new DalbeTorVersao("V$PagueAutomationSimulator", "Simulador de Aplicação Comercial"), null, true, true, true, true, VBIImage.v$pague_red_16x16, new JToolBar(JToolBar.HORIZONTAL));

		//Action
		io_menu_action = new MenuVerificar();

		//Add menu
		MenuInsert(new VBIMenuAbstract[] {new VeSMenuItem(new int[] {1}, "Administração", 'd', null),new VeSMenuItem(new int[] {1, 0}, "Cancelar", 'a', null),new VeSMenuAction(new int[] {1, 0, 1}, "Cartão", 'r', null, io_menu_action.io_al_administration_cancel_request),new VeSMenuAction(new int[] {1, 0, 2}, "Boleto", 'o', null, io_menu_action.io_al_administration_bill_cancel_request),new VeSMenuAction(new int[] {1, 0, 3}, "Fidelidade", 'i', null, io_menu_action.io_al_administration_fidelity_cancel_request), new VeSMenuSeparator(new int[] {1, 1})
				,new VeSMenuAction(new int[] {1, 2}, "Reimprimir", 'R', null, io_menu_action.io_al_administration_voucher_reprint)
				,new VeSMenuAction(new int[] {1, 3}, "Pendente", 'P', null, io_menu_action.io_al_administration_pendente_request)
				,new VeSMenuItem(new int[] {1, 4}, "Extrato", 'E', null),new VeSMenuAction(new int[] {1, 4, 0}, "Rede", 'R', null, io_menu_action.io_al_administration_extract_request),new VeSMenuAction(new int[] {1, 4, 1}, "Transação", 'T', null, io_menu_action.io_al_administration_extract_geral)
				,new VeSMenuItem(new int[] {1, 5}, "Cartão", 'C', null),new VeSMenuItem(new int[] {1, 5, 0}, "Consultar", 'C', null),new VeSMenuAction(new int[] {1, 5, 0, 0}, "Promoção", 'P', null, io_menu_action.io_al_administration_consult_promotional_card),new VeSMenuAction(new int[] {1, 5, 1}, "Manutenção", 'M', null, io_menu_action.io_al_administration_card_maintenance)

				,new VeSMenuItem(new int[] {2}, "Cartão", 'C', null),new VeSMenuAction(new int[] {2, 0}, "Vender", 'V', null, io_menu_action.io_al_card_sell_request),new VeSMenuAction(new int[] {2, 1}, "Sacar", 'S', null, io_menu_action.io_al_card_cash_request),new VeSMenuAction(new int[] {2, 2}, "Pagar", 'S', null, io_menu_action.io_al_card_pag_request), new VeSMenuSeparator(new int[] {2, 3})
				,new VeSMenuItem(new int[] {2, 4}, "Pré-autorização", 'P', null),new VeSMenuAction(new int[] {2, 4, 0}, "Solicitar", 'S', null, io_menu_action.io_al_card_pre_authorize_request),new VeSMenuAction(new int[] {2, 4, 1}, "Capturar", 'C', null, io_menu_action.io_al_card_capture_pre_authorize_request)
				,new VeSMenuItem(new int[] {2, 5}, "Consultar", 'C', null),new VeSMenuAction(new int[] {2, 5, 0}, "Financiado", 'F', null, io_menu_action.io_al_card_financed_consult_request),new VeSMenuAction(new int[] {2, 5, 1}, "Endereço", 'E', null, io_menu_action.io_al_card_address_consult_request)

				,new VeSMenuItem(new int[] {3}, "Cheque", 'h', null),new VeSMenuAction(new int[] {3, 1}, "Consultar", 'C', null, io_menu_action.io_al_cheque_consultar)

				,new VeSMenuItem(new int[] {4}, "Conta", 't', null),new VeSMenuAction(new int[] {4, 0}, "Pagar", 'g', null, io_menu_action.io_al_bill_pay_request)

				,new VeSMenuItem(new int[] {5}, "Fidelidade", 'i', null),new VeSMenuAction(new int[] {5, 0}, "Cadastrar", 'a', null, io_menu_action.io_al_fidelity_register_request),new VeSMenuAction(new int[] {5, 1}, "Acumular", 'u', null, io_menu_action.io_al_fidelity_points_request),new VeSMenuAction(new int[] {5, 2}, "Resgatar", 's', null, io_menu_action.io_al_fidelity_request)

				,new VeSMenuItem(new int[] {8}, "Telefone", 'f', null),new VeSMenuAction(new int[] {8, 0}, "Recarregar", 'g', null, io_menu_action.io_al_phone_request)
				
				,new VeSMenuItem(new int[] {6}, "Gerenciador Padrão", 't', null),new VeSMenuAction(new int[] {6, 0}, "Iniciar", 'i', null, io_menu_action.io_al_phone_request)
				
				,new VeSMenuItem(new int[] {7}, "Pagamentos", 'x', null),new VeSMenuAction(new int[] {7, 0}, "Pagamento Digital", 'i', null, io_menu_action.digitalPagarRequest)	});
	}

	/**
	 * An inner (non-static) class, so it can only be created from a window instance, which the
	 * constructor does once. Each field is a separate Action holding one transaction type, and the
	 * menu binds a field to an entry by reference.
	 */
	public final class MenuVerificar {

		public final ActionListener io_al_administration_voucher_reprint         		  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR);
		public final ActionListener io_al_administration_extract_geral         		  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL);
		public final ActionListener io_al_administration_pendente_request               = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE);

		public final ActionListener io_al_administration_extract_request                = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO);		
		public final ActionListener io_al_card_sell_request                             = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER);
		public final ActionListener io_al_card_pag_request                      		    = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR);
		public final ActionListener io_al_bill_pay_request                              = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR);
		public final ActionListener io_al_cheque_consultar                              = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR);
		/**
		 * Bound to both "Telefone ▸ Recarregar" and "Gerenciador Padrão ▸ Iniciar". The two still
		 * behave differently because Action decides by the event's command text, not by this
		 * field's type.
		 */
		public final ActionListener io_al_phone_request                                 = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR);
		public final ActionListener io_al_fidelity_register_request                     = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR); 
		public final ActionListener io_al_fidelity_points_request                       = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR);
		public final ActionListener io_al_fidelity_request                       		  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR);

		public final ActionListener io_al_card_pre_authorize_request                    = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR);
		public final ActionListener io_al_card_capture_pre_authorize_request            = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR);
		public final ActionListener io_al_card_extract_consult_request                  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO);
		public final ActionListener io_al_card_balance_consult_request                  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO);

		public final ActionListener io_al_card_financed_consult_request                 = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO);
		public final ActionListener io_al_card_address_consult_request                  = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO);

		/**
		 * The card and bill cancel listeners carry the same type. Their labels "Cartão" and
		 * "Boleto" both map to TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR in TipoTransacaoGet, so the
		 * two entries end up identical.
		 */
		public final ActionListener io_al_administration_cancel_request          		    = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR);
		public final ActionListener io_al_administration_bill_cancel_request            = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR);
		public final ActionListener io_al_administration_fidelity_cancel_request        = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR);
		public final ActionListener io_al_administration_consult_request                = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR);

		public final ActionListener io_al_card_cash_request                     	      = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR);
		public final ActionListener io_al_administration_card_maintenance               = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO);
		public final ActionListener io_al_administration_consult_promotional_card       = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR);
		
		public final ActionListener digitalPagarRequest = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR);

		/**
		 * The stored type changes behaviour only when it equals TRANSACAO_TIPO_CONTA_PAGAR. For
		 * every other listener the event's action command alone decides what is_tranaction
		 * becomes, so entries with the same text behave the same whatever type their listener
		 * holds.
		 */
		private class Action implements ActionListener {

			/**
			 * Set once at construction; actionPerformed uses it only in the bill-payment
			 * comparison.
			 */
			private final String is_transacao_tipo;

			private Action(final String as_transaction_type) {
				is_transacao_tipo = as_transaction_type;
			}

			/**
			 * Each click opens a fresh window instance. is_tranaction is written before that
			 * window is constructed, so any read during its construction already sees this click's
			 * value.
			 */
			public void actionPerformed(ActionEvent ao_ae) {
				// Cartão ▸ Pagar e Conta ▸ Pagar têm o mesmo texto: a conta vai pelo seu tipo de transação
				is_tranaction = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(is_transacao_tipo) ? is_transacao_tipo : ao_ae.getActionCommand();
				// A case-insensitive match, so only an "Iniciar" command opens the file-based
				// window. Every other command opens the regular automation window, including one
				// that TipoTransacaoGet cannot map.
				if(is_tranaction.equalsIgnoreCase("Iniciar"))
					new DalbeTorSimulatorWindowAutomationFile().setVisible(true);
				else
					new DalbeTorSimulatorWindowAutomation().setVisible(true);
			}
		}
	}

	/**
	 * The whole launch is the constructor call. Any Throwable it raises, Errors included, is
	 * passed with the application name to VBIMain.ApplicationExecutionError instead of escaping
	 * main.
	 */
	public final static void main(final String[] as_arguments) {

		//Initialize variables
		final String               ls_application_name = "V$PagueAutomationSimulator";

		try {
			//Load and initialize class
			new DalbeTorSimulatorAutomation();

		} catch (Throwable twb) {

			VBIMain.ApplicationExecutionError(ls_application_name, twb);
		}
	}
}
