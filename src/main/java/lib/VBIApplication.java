package lib;

import lib.version.VBIVersion;

/**
 * Identificação de uma aplicação VBI: sigla, sistema, nome, título e versão (com o histórico
 * das versões, que a subclasse preenche em io_version).
 * A aplicação criada passa a ser a aplicação corrente, lida pelos métodos Application*Get de VBIMain.
 */
public class VBIApplication {
	/** Sigla do sistema, por exemplo "VSPague". */
	protected final String is_sigla;
	/** Nome do sistema ao qual a aplicação pertence, por exemplo "V$Pague". */
	protected final String is_sistema;
	/** Nome da aplicação, por exemplo "V$PagueClient". */
	protected final String is_name;
	/** Título (descrição) da aplicação. */
	protected final String is_title;
	/** Versão corrente e histórico das versões. */
	protected final VBIVersion io_version;

	/**
	 * Each new instance becomes the current application, replacing any earlier one.
	 */
	public VBIApplication(String as_sigla, String as_sistema, String as_name, String as_title, String as_version) {
		is_sigla = as_sigla;
		is_sistema = as_sistema;
		is_name = as_name;
		is_title = as_title;
		io_version = new VBIVersion(as_version);

		// Published as the last step, after the fields are set; a subclass constructor body has
		// not run yet at this point.
		VBIMain.io_application = this;
	}

	/** Nome e versão da aplicação, por exemplo "V$PagueClient 4.3.2". */
	@Override
	public String toString() {
		return is_name + " " + io_version;
	}
}
