package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Taxa de conciliação da loja para uma combinação de rede, banco, tipo de cartão, administradora, pagamento,
 * financiamento, parcelas, produto e concessionária, como vem do V$PagueServer na ativação.
 * A forma XML é a de lib.xml (&lt;DalbeTorConciliacaoConfiguracao&gt;).
 */
public class DalbeTorConciliacaoConfiguracao implements Serializable
{
	/**
	 * Keep this value while both ends exchange serialized instances; a different value makes
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 6950360470734127745L;

	public String is_estabelecimento;

	public String is_loja;

	/** Taxa, em percentual. */
	public VeSDecimal in_taxa_percentual;

	public String is_rede;

	/** Código do banco. */
	public VeSInteger in_banco;

	/** Tipo de cartão (Crédito, Débito...). */
	public String is_tipo_cartao;

	/** Administradora (bandeira). */
	public String is_administrador;

	/** Forma de pagamento (À vista, Parcelado...). */
	public String is_pagamento;

	/** Financiamento do parcelado (Loja, Administradora). */
	public String is_financiado;

	/** Quantidade de parcelas. */
	public VeSInteger in_parcela;

	public String is_produto;

	/** Concessionária (recarga de telefone). */
	public String is_concessionaria;

	public DalbeTorConciliacaoConfiguracao()
	{
	}

	/**
	 * this() runs before VBIXml.XmlSet fills the fields. A malformed ax_xml ends in
	 * VBIXmlException, and the constructor then returns no object at all.
	 */
	public DalbeTorConciliacaoConfiguracao( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}
}
