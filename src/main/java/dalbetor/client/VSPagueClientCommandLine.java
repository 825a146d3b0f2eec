/*
 * Command-line parser for the client that names its option flags, supplies a default host and
 * port, extends the inherited help text and reports a launch mode from which flags are present.
 * Each getter returns a fixed flag string that callers pass to the inherited ArgumentExists, so
 * changing a returned string changes which argument is recognised wherever that getter is used.
 */
package dalbetor.client;

import lib.core.VBIApplicationCommandLine;
import lib.type.VeSInteger;

public class VSPagueClientCommandLine extends VBIApplicationCommandLine {

	/////// ARGUMENTOS UTILIZADOS DA LINHA DE COMANDO //////////
	public final String ServerHostArgumentGet() {
		return "-h";
	}

	public final String ServerDefaultPortArgumentGet() {
		return "-p";
	}

	public final String MerchantApplicationPortArgumentGet() {
		return "-l";
	}

	public final String ApplicationModeArgumentGet() {
		return "-m";
	}

	/**
	 * Not listed by Help, but it does count in LegadoManter.
	 */
	public final String EstabelecimentoLojaTerminal() {
		return "-elt";
	}

	public final String MerchantApplicationTraceArgumentGet() {
		return "-a";
	}

	public final String ServerTraceArgumentGet() {
		return "-s";
	}

	/**
	 * This flag and the next three appear neither in Help nor in LegadoManter, so passing only
	 * these keeps LegadoManter true.
	 */
	public final String PINPadGetCard() {
		return "-getcard";
	}

	public final String PINPadFileGetCard() {
		return "-fileread";
	}

	public final String remoteConfig() {
		return "-remoteconfig";
	}

	public final String remoteConfigDev() {
		return "-remoteconfigdev";
	}

	/////////////////////// ARGUMENT VALUES /////////////////////////////
	public final String DefaultHostGet() {
		return "127.0.0.1";
	}

	public final VeSInteger DefaultPortGet() {
		return new VeSInteger(60606L);
	}

	/////////////////////// METHODS /////////////////////////////////////
	public VSPagueClientCommandLine(final String[] aos_arguments) {
		super(aos_arguments);
	}

	@Override
	public String Help() {
		return super.Help() + "\n" +
				"Argumentos do V$PagueClient:" + "\n" +
				"\t" + ServerHostArgumentGet() + "\t" + "\t" + "IP ou nome do servidor. Valor padrão é: localhost" + "\n" +
				"\t" + ServerDefaultPortArgumentGet() + "\t" + "\t" + "Porta listen do V$PagueServer. Valor padrão é: 60606" + "\n" +
				"\t" + MerchantApplicationPortArgumentGet() + "\t" + "\t" + "Porta listen da aplicação comercial. Valor padrão é: 60609" + "\n" +
				"\t" + ApplicationModeArgumentGet() + "\t" + "\t" + "Modo do V$PagueClient. Valor padrão é: TCP/IP" + "\n" +
				"\t" + MerchantApplicationTraceArgumentGet() + "\t" + "\t" + "Habilita trace de comunicação com aplicação comercial" + "\n" +
				"\t" + ServerTraceArgumentGet() + "\t" + "\t" + "Habilita trace de comunicação com o V$PagueServer" + "\n";
	}

	/**
	 * True only when none of the seven flags checked here is present; for example, arguments of
	 * just -getcard give true, while adding -h gives false. The && chain stops at the first flag
	 * found.
	 */
	public boolean LegadoManter() {
		return
				!ArgumentExists(ServerHostArgumentGet()) &&
						!ArgumentExists(ServerDefaultPortArgumentGet()) &&
						!ArgumentExists(MerchantApplicationPortArgumentGet()) &&
						!ArgumentExists(ApplicationModeArgumentGet()) &&
						!ArgumentExists(MerchantApplicationTraceArgumentGet()) &&
						!ArgumentExists(ServerTraceArgumentGet()) &&
						!this.ArgumentExists(EstabelecimentoLojaTerminal());
	}

	/**
	 * Checks for the literal -breakconnection, which has no getter above; true when that flag was
	 * given.
	 */
	public boolean manterClientConectado() {
		return ArgumentExists("-breakconnection");
	}

}
