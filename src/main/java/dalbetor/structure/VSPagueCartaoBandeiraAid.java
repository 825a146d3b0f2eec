package dalbetor.structure;

import java.io.Serializable;

/**
 * Bandeira e tipo de cartão de uma aplicação de chip (AID), como vem do V$PagueServer na ativação.
 */
public class VSPagueCartaoBandeiraAid implements Serializable
{
	private static final long serialVersionUID = -5001263787367416398L;

	/** AID (hexadecimal). */
	public String is_application_identifier;

	/** Bandeira (VISA, MASTERCARD, ELO...). */
	public String is_bandeira;

	/** Tipo de cartão (Crédito, Débito...). */
	public String is_tipo_cartao;

	/**
	 * All three fields start null, and each getter returns its field as set.
	 */
	public VSPagueCartaoBandeiraAid()
	{
	}

	public String ApplicationIdentifierGet()
	{
		return is_application_identifier;
	}

	public String BandeiraGet()
	{
		return is_bandeira;
	}

	public String TipoCartaoGet()
	{
		return is_tipo_cartao;
	}

	@Override
	public String toString()
	{
		// Values are separated by spaces; a null field prints as "null".
		return is_application_identifier + " " + is_bandeira + " " + is_tipo_cartao;
	}
}
