/*
 * Defines the client's command-line flags on top of VBIApplicationCommandLine, with each flag
 * string coming from its own getter. Help adds a Portuguese description of six of those flags to
 * the inherited help. LegadoManter separates legacy mode from server mode by checking that none of
 * seven flags was given.
 */
package dalbetor.client;

import lib.core.VBIApplicationCommandLine;
import lib.type.VeSInteger;

public class VSPagueClientCommandLine extends VBIApplicationCommandLine {
	public VSPagueClientCommandLine(final String[] as_arguments) {
		super(as_arguments);
	}

	@Override
	public String Help() {
		// Non-ASCII letters are built with char casts, e.g. (char) 227 gives the "ã" in "padrão",
		// so the text does not depend on the source file encoding.
		return super.Help() +
		"\n" +
		"Argumentos do V$PagueClient:" +
		"\n" + "\t" + ServerHostArgumentGet() + "\t" + "\t" + "IP ou nome do servidor. Valor padr" + (char) 227 + "o " + "" +
				"é: localhost" +
		"\n" + "\t" + ServerDefaultPortArgumentGet() + "\t" + "\t" + "Porta listen do V$PagueServer. Valor padr" + (char) 227 + "o " +
		"é: 60606" +
		"\n" + "\t" + MerchantApplicationPortArgumentGet() + "\t" + "\t" + "Porta listen da aplica" + (char) 231 + (char) 227 +
		"o comercial. Valor padr" + (char) 227 + "o é: 60609" +
		"\n" + "\t" + ApplicationModeArgumentGet() + "\t" + "\t" + "Modo do V$PagueClient. Valor padr" + (char) 227 + "o " +
		"é: TCP/IP" +
		"\n" + "\t" + MerchantApplicationTraceArgumentGet() + "\t" + "\t" + "Habilita trace de comunica" + (char) 231 +
				(char) 227 + "o com aplica" + (char) 231 + (char) 227 + "o comercial" +
		"\n" + "\t" + ServerTraceArgumentGet() + "\t" + "\t" +
				"Habilita trace de comunica" + (char) 231 + (char) 227 + "o com o V$PagueServer" +
		"\n";
	}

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
	
	public final String EstabelecimentoLojaTerminal() {
		return "-elt";
	}
	
	public final String MerchantApplicationTraceArgumentGet() {
		return "-a";
	}

	public final String ServerTraceArgumentGet() {
		return "-s";
	}
	
	public final String PINPadGetCard() {
		return "-getcard";
	}

	public final String PINPadFileGetCard() {
		return "-fileread";
	}
	
	/**
	 * Default host and port; 60606 is the same default that Help prints for -p.
	 */
	public final String DefaultHostGet() {
		return "127.0.0.1";
	}

	public final VeSInteger DefaultPortGet() {
		return new VeSInteger(60606L);
	}
	
	/**
	 * Returns true only when all seven server-mode flags are absent. Giving any single one, e.g.
	 * just -m, makes the result false.
	 */
	public boolean LegadoManter() {
		//Modo legado: nenhum dos argumentos do modo servidor foi informado.
		return (
			(!ArgumentExists(ServerHostArgumentGet())) &&
			(!ArgumentExists(ServerDefaultPortArgumentGet())) &&
			(!ArgumentExists(MerchantApplicationPortArgumentGet())) &&
			(!ArgumentExists(ApplicationModeArgumentGet())) &&
			(!ArgumentExists(MerchantApplicationTraceArgumentGet())) &&
			(!ArgumentExists(ServerTraceArgumentGet())) &&
			(!ArgumentExists(EstabelecimentoLojaTerminal()))	
		);
	}
	
	/**
	 * True when -breakconnection is present; only the flag's presence is checked, not any value
	 * after it.
	 */
	public boolean manterClientConectado() {
		return ArgumentExists("-breakconnection");
	}
}
