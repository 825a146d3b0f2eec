package dalbetor.common.type;

import java.io.Serializable;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Dados do cartão de frota (Ticket Car / Edenred) lidos do chip e das trilhas, levados na transação.
 */
public class VSPagueTicketCar implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling. Changing a
	 * field's type still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	// Cartão
	public String is_cartao_numero;
	/**
	 * The public arrays are held and shared by reference. Nothing here copies them.
	 */
	public byte[] ih_cartao_trilha1;
	public byte[] ih_cartao_trilha2;
	public String is_card_holder;
	public Boolean ib_cartao_magnetico;
	public String is_application_version_number;
	public String is_versao_parametro_cartao;
	public String is_CDOL1;
	public String is_CDOL2;

	// Cliente, entidade (veículo / equipamento) e motorista
	public VeSInteger in_codigo_consolidador;
	public VeSInteger in_codigo_entidade;
	public VeSInteger in_codigo_grupo_cartao;
	public VeSInteger in_codigo_motorista;
	public String is_nome_motorista;
	public Boolean ib_senha_motorista_digitar;

	// Controle de frota
	public Boolean ib_controla_autonomia;
	public Boolean ib_controla_hodometro;
	public Boolean ib_controla_horimetro;
	public Boolean ib_hodometro_horimetro_invalido;
	public VeSInteger in_valor_hodometro_horimetro;
	public VeSInteger in_rendimento;
	public VeSDecimal in_rendimentos_adicionais;

	// Serviços, mercadorias e tanques
	public VeSInteger in_codigo_servico;
	public Boolean ib_controle_mercadoria;
	public VeSInteger[] in_mercadoria_combustivel;
	public VeSInteger[] in_capacidade_tanque;
	public VeSInteger[] in_unidade_medida;
}
