/*
 * Extends the graphical client into a simulator that lists processing modes and the ".conf" files
 * in the working directory as menus. Starting a mode and acquirer pair loads that file, rewrites
 * its identity, communication and priority settings from the simulator's initialization values,
 * and sends it as an activation through the simulator client-to-server object. A start comes
 * either from a menu click through ActionDefault or from AutomaticStart using stored values, and
 * both paths end in Iniciar. The automation menu item stays disabled until an Iniciar call
 * completes without an exception.
 */
package dalbetor.simulator.graphic;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import lib.VBIApplication;
import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VeSCommSerialConfiguration;
import lib.graphic.window.VBIWindowException;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.VSPagueClientArguments;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.simulator.automation.DalbeTorSimulatorAutomation;
import dalbetor.simulator.interaction.DalbeTorClientToServerSimulator;
import dalbetor.structure.DalbeTorConciliacaoConfiguracao;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoEstabelecimento;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorParametroComunicacao;
import dalbetor.structure.DalbeTorValorLojaBitsConfiguracao;
import dalbetor.structure.DalbeTorValorLojaParametroConfiguracao;

public class DalbeTorClientSimulator extends DalbeTorClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientSimulator.class);

	private static final String SUFIXO_CONFIGURACAO = ".conf";

	/**
	 * Key/value settings read through getOrDefault; every value used here is cast to String except
	 * the port defaults, so stored values must match those types.
	 */
	private final VSPagueClientSimulatorFileInitialization io_file_init = new VSPagueClientSimulatorFileInitialization();
	/**
	 * Created on the first click of the automation item and kept, so later clicks reuse it; stays
	 * null if its constructor throws.
	 */
	private DalbeTorSimulatorAutomation io_wnd_automation;

	private Menu io_men_configuracao;
	private MenuItem io_mni_automacao;

	public DalbeTorClientSimulator(VBIApplication ao_versao, VSPagueClientArguments ao_arguments) throws Throwable {
		// Iniciar casts the transaction manager's client-to-server object to this simulator class,
		// so this argument and that cast must stay in step.
		super(ao_versao, ao_arguments, DalbeTorClientToServerSimulator.class);
	}

	@Override
	public final ArrayList<MenuItem> MenuItemOptionalAdd() {
		final ArrayList<MenuItem> lo_al_menu_item = new ArrayList<>();

		io_mni_automacao = new MenuItem("Automação");
		io_mni_automacao.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent evt) {
				try {
					if (io_wnd_automation == null)
						io_wnd_automation = new DalbeTorSimulatorAutomation();
				} catch (Throwable ex) {
					// Constructing the exception window is how the error reaches the user; nothing
					// is rethrown.
					new VBIWindowException(ex);
				}
			}
		});
		// Enabled by Iniciar only after an activation has been sent.
		io_mni_automacao.setEnabled(false);
		lo_al_menu_item.add(io_mni_automacao);

		io_men_configuracao = new Menu("Configuração");
		// Mode names are sorted so the submenu order does not depend on the map's iteration order.
		String[] ls_modo_processamento = VSPagueClientSimulatorFileInitialization.MODO_PROCESSAMENTO.keySet().toArray(new String[VSPagueClientSimulatorFileInitialization.MODO_PROCESSAMENTO.size()]);
		Arrays.sort(ls_modo_processamento);
		final VSPagueClientSimulatorCommandLine lo_simulator = (VSPagueClientSimulatorCommandLine)ArgumentsClientGet().CommandLineGet();
		// A mode given on the command line replaces the whole list; it is not checked here, so an
		// unknown name only fails later in ConfigurationAdjustToSimulation.
		if (lo_simulator.ArgumentExists(lo_simulator.ApplicationModeArgumentGet()))
			ls_modo_processamento = new String[] { lo_simulator.ValueGet(lo_simulator.ApplicationModeArgumentGet()) };
		// A null name matches every ".conf" file in the current directory.
		final File[] lo_lst_configuracao = ConfigurationFileGet(null);
		Arrays.sort(lo_lst_configuracao);
		for (final String ls_modo: ls_modo_processamento) {
			final Menu mn_modo_processamento = new Menu(ls_modo);
			io_men_configuracao.add(mn_modo_processamento);

			for (final File lo_file: lo_lst_configuracao) {
				// The label is the file name without the suffix, for example "abc.conf" becomes
				// "abc"; AWT returns the label as the action command, and that is the acquirer
				// name Iniciar receives.
				final MenuItem mn_adquirente = new MenuItem(lo_file.getName().replaceAll(DalbeTorClientSimulator.SUFIXO_CONFIGURACAO, ""));
				// One shared listener kind serves every item; it recovers the mode from the parent
				// submenu rather than capturing it.
				mn_adquirente.addActionListener(ActionDefault());
				mn_modo_processamento.add(mn_adquirente);
			}
		}
		lo_al_menu_item.add(io_men_configuracao);

		return lo_al_menu_item;
	}

	public final void AutomaticStart() {
		// The interface is stored as the text of a mode number, and the acquirer as a
		// configuration file name without suffix.
		final String ls_interface = (String)io_file_init.getOrDefault("in_interface", null);
		final String ls_adquirente = (String)io_file_init.getOrDefault("is_adquirente", null);
		if ((ls_interface != null) && (ls_adquirente != null)) {
			final Map<String, Integer> lo_map_modo_processamento = VSPagueClientSimulatorFileInitialization.MODO_PROCESSAMENTO;
			// A non-numeric interface value throws NumberFormatException out of this method, since
			// the parse is outside any try.
			final int ln_modo_processamento = Integer.valueOf(ls_interface);
			final String[] ls_lst_processamento = lo_map_modo_processamento.keySet().toArray(new String[lo_map_modo_processamento.size()]);
			final Integer[] ln_lst_processamento = lo_map_modo_processamento.values().toArray(new Integer[lo_map_modo_processamento.size()]);
			int ln_1 = 0;
			// Keys and values are copied from the same map, so index i in both arrays belongs to
			// one entry; the search finds the first mode whose number equals the stored one, for
			// example a stored "3" selects the name mapped to 3.
			while ((ln_1 < ln_lst_processamento.length) && (ln_lst_processamento[ln_1] != ln_modo_processamento))
				ln_1++;
			// When no mode has that number nothing is started and nothing is reported.
			if (ln_1 < ln_lst_processamento.length)
				Iniciar(ls_lst_processamento[ln_1], ls_adquirente);
		}
	}

	private final ActionListener ActionDefault() {
		return new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent ao_event) {
				// Both labels serve as keys: the submenu label is the mode name and the item label
				// is the acquirer.
				final MenuItem lo_adquirente = (MenuItem)ao_event.getSource();
				final Menu lo_modo_processamento = (Menu)lo_adquirente.getParent();
				lo_modo_processamento.getActionCommand();

				Iniciar(lo_modo_processamento.getActionCommand(), lo_adquirente.getActionCommand());
			}
		};
	}

	private final void Iniciar(final String as_modo_processamento, final String as_adquirente) {
		try {
			// Looks for exactly "<acquirer>.conf"; when none exists the error is shown in a window
			// and automation stays disabled.
			final File[] lo_conf = ConfigurationFileGet(as_adquirente);
			if (lo_conf.length == 0)
				throw new Throwable("Arquivo não encontrado para o modo de processamento \"" + as_adquirente + "\"");
			LOGGER.info("Configuração escolhida: " + lo_conf[0].getName());
			final DalbeTorConfiguracaoData lo_cfg_data = DalbeTorClientUtil.FileToConfiguration(lo_conf[0], true);
			// Must run before the send, because it rewrites the loaded data in place.
			ConfigurationAdjustToSimulation(as_modo_processamento, as_adquirente, lo_cfg_data);
			((DalbeTorClientToServerSimulator)io_transaction_manager.io_client_to_server).AtivacaoEnviar(lo_cfg_data);
			// Reached only when loading, adjusting and sending all completed without throwing.
			io_mni_automacao.setEnabled(true);
		} catch (Throwable ex) {
			new VBIWindowException(ex);
		}
	}

	/**
	 * Searches only the current working directory, without descending into subdirectories.
	 */
	private final File[] ConfigurationFileGet(final String as_filename) {
		final File lo_file_configuracao = new File(".");
		final FilenameFilter lo_file_extension = new FilenameFilter() {
			@Override
			public final boolean accept(final File ao_file, final String as_name) {
				// With a name, only an exact match of name plus suffix is accepted.
				if (as_filename != null)
					return as_name.equals(as_filename + SUFIXO_CONFIGURACAO);
				return as_name.endsWith(SUFIXO_CONFIGURACAO);
			}
		};
		return lo_file_configuracao.listFiles(lo_file_extension);
	}

	private final void ConfigurationAdjustToSimulation(final String as_modo_processamento, final String as_adquirente, final DalbeTorConfiguracaoData ao_cfg_data) throws Throwable {
		// The same defaults feed the client and the terminal configuration so both carry one
		// identity.
		io_transaction_manager.io_client.is_estabelecimento = (String)io_file_init.getOrDefault("is_estabelecimento", "VBISimulator");
		io_transaction_manager.io_client.is_loja = (String)io_file_init.getOrDefault("is_loja", "Loja001");
		io_transaction_manager.io_client.is_terminal = (String)io_file_init.getOrDefault("is_terminal", "T0010001");

		ao_cfg_data.io_cfg_terminal.is_estabelecimento = (String)io_file_init.getOrDefault("is_estabelecimento", "VBISimulator");
		ao_cfg_data.io_cfg_terminal.is_loja = (String)io_file_init.getOrDefault("is_loja", "Loja001");
		ao_cfg_data.io_cfg_terminal.is_terminal = (String)io_file_init.getOrDefault("is_terminal", "T0010001");

		// Each call rewrites one named field inside the establishment XML text; the displayed name
		// is set equal to the establishment identifier.
		ao_cfg_data.is_cfg_estabelecimento = DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.is_cfg_estabelecimento, DalbeTorConfiguracaoEstabelecimento.class, "is_estabelecimento", io_transaction_manager.io_client.is_estabelecimento);
		ao_cfg_data.is_cfg_estabelecimento = DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.is_cfg_estabelecimento, DalbeTorConfiguracaoEstabelecimento.class, "is_nome", io_transaction_manager.io_client.is_estabelecimento);
		ao_cfg_data.is_cfg_estabelecimento = DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.is_cfg_estabelecimento, DalbeTorConfiguracaoEstabelecimento.class, "is_cnpj_cpf", "11.222.333/0001-81");
		ao_cfg_data.is_cfg_estabelecimento = DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.is_cfg_estabelecimento, DalbeTorConfiguracaoEstabelecimento.class, "is_pinpad_aplicacao_exibir", (String)io_file_init.getOrDefault("is_pinpad_display", "VBISimulator"));
		ao_cfg_data.is_cfg_estabelecimento = DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.is_cfg_estabelecimento, DalbeTorConfiguracaoEstabelecimento.class, "ib_pinpad_aplicacao_exibir", true);
		// Any value other than "true" (case ignored) clears the pinpad model to null.
		ao_cfg_data.io_cfg_terminal.is_modelo = Boolean.valueOf((String)io_file_init.getOrDefault("ib_pinpad_usar", "true")) ? ao_cfg_data.io_cfg_terminal.is_modelo : null;
		// When the new-library flag is set, the serial configuration class name is swapped
		// textually in the communication XML before the field replacements below.
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(Boolean.valueOf((String)io_file_init.getOrDefault("ib_pinpad_nova_biblioteca", "false")) ? ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet().replaceAll(VeSCommSerialConfiguration.class.getSimpleName(), VBICommSerialConfiguration.class.getSimpleName()) : ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet());
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet(), VeSCommSerialConfiguration.class, "is_port", io_file_init.getOrDefault("is_port", null)));
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet(), DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao.class, "is_host", io_file_init.getOrDefault("is_host", null)));
		// The automation port defaults to 60906 when no setting exists.
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet(), DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao.class, "in_port", io_file_init.getOrDefault("in_port", 60906)));

		// Rejects unknown mode names before anything is added to the terminal set.
		if (!VSPagueClientSimulatorFileInitialization.MODO_PROCESSAMENTO.containsKey(as_modo_processamento))
			throw new Throwable("Modo de processamento desconhecido: " + as_modo_processamento);
		ao_cfg_data.io_hs_terminais.add("D150");
		ao_cfg_data.io_hs_terminais.add("MP5");
		final int ln_mode = VSPagueClientSimulatorFileInitialization.MODO_PROCESSAMENTO.get(as_modo_processamento);
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet(), DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao.class, "in_interface", ln_mode));
		// Websocket is on when the mode is named "Websocket" or the setting "ib_websocket" is
		// "true".
		ao_cfg_data.io_cfg_terminal.XmlComunicacaoSet(DalbeTorClientUtil.XmlVariableReplace(ao_cfg_data.io_cfg_terminal.XmlComunicacaoGet(), DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao.class, "ib_websocket", "Websocket".equals(as_modo_processamento) || Boolean.valueOf((String)io_file_init.getOrDefault("ib_websocket", "false"))));

		{
			LOGGER.info("Lista de adquirentes contidas neste arquivo de configuração:");
			int ln_adquirente = 1;
			// Logs each acquirer numbered from 1 with its version in parentheses when present, for
			// example "2. xyz(1.0)". Only the entry whose network equals the chosen acquirer keeps
			// a priority, set to zero; every other entry has its network, bits and parameter
			// priorities cleared to null.
			for (final DalbeTorConfiguracaoParametro lo_geral: ao_cfg_data.io_cfg_parametro) {
				LOGGER.info(ln_adquirente++ + ". " + lo_geral.io_valor_loja_rede.is_rede + (lo_geral.io_valor_loja_rede.is_rede_versao != null ? '(' + lo_geral.io_valor_loja_rede.is_rede_versao + ')' : ""));
				if (!lo_geral.io_valor_loja_rede.is_rede.equals(as_adquirente)) {
					lo_geral.io_valor_loja_rede.in_prioridade = null;
					for (final DalbeTorValorLojaBitsConfiguracao lo_bits: lo_geral.io_valor_loja_bits)
						lo_bits.in_prioridade = null;
					for (final DalbeTorValorLojaParametroConfiguracao lo_parametro: lo_geral.io_valor_loja_parametro)
						lo_parametro.in_prioridade = null;
				} else
					lo_geral.io_valor_loja_rede.in_prioridade = VeSInteger.ZERO;
			}
		}
		// Reconciliation settings are optional; when present they take the same establishment and
		// store as the terminal.
		if (ao_cfg_data.io_cfg_conciliacao != null) {
			for (final DalbeTorConciliacaoConfiguracao lo_conciliacao: ao_cfg_data.io_cfg_conciliacao) {
				lo_conciliacao.is_estabelecimento = (String)io_file_init.getOrDefault("is_estabelecimento", "VBISimulator");
				lo_conciliacao.is_loja = (String)io_file_init.getOrDefault("is_loja", "Loja001");
			}
		}
	}

	/**
	 * Exposes the same settings instance used for menu starts and AutomaticStart, so changes made
	 * through it affect later starts.
	 */
	public final VSPagueClientSimulatorFileInitialization FileInitializationGet() {
		return io_file_init;
	}
}
