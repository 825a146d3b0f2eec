/*
 * Abstract ten-digit numeric field labelled for a bank account, with a minimum of one column;
 * subclasses build it through the protected constructor.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;

public abstract class DalbeTorCampoTransacaoBancoConta extends DalbeTorCampoBaseNumericoGenerico
{

    public static final String MASK_DEFAULT = "0000000000";

    /**
     * Eight units per mask character plus five: 10 * 8 + 5 = 85.
     */
    public static final int WIDTH_DEFAULT = DalbeTorCampoTransacaoBancoConta.MASK_DEFAULT.length() * 8 + 5;

    private DalbeTorCampoTransacaoBancoConta(final int an_width, final int an_min_columns, final String as_mask, final String as_name)
    {
        super(an_width, an_min_columns, as_mask, as_name);
    }

    protected DalbeTorCampoTransacaoBancoConta()
    {
        this(DalbeTorCampoTransacaoBancoConta.WIDTH_DEFAULT, 1, DalbeTorCampoTransacaoBancoConta.MASK_DEFAULT, "Conta");
    }
}
