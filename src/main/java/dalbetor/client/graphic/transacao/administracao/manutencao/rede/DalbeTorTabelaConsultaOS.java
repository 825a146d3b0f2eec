/*
 * Table in which the user picks one network maintenance order to consult. PreConsistenciaFazer
 * loads the list from the server into io_consult_os and fills the rows. DadoConsistir then uses
 * the first checked row's index to request that single order and show its receipt text. The two
 * calls share io_consult_os, so the list load must happen before validation, and row indexes line
 * up with the arrays of that first result.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import lib.VeSVector;
import lib.graphic.window.VBIWindowPrintTextShow;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTabelaGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorOSConsult;

public final class DalbeTorTabelaConsultaOS extends DalbeTorTabelaGenerico
{
    /**
     * Holds the list result after PreConsistenciaFazer, then is replaced by the single-order
     * result in DadoConsistir.
     */
    private DalbeTorOSConsult io_consult_os; 
    
    // Definicao das colunas da tabela: selecao, rede e data
    private static Object[][] io_ob_data = new Object[][]
	                  { { " ",      "",             new Boolean(true), new Integer(25) , null, new Integer(4), null },
                        { "Rede",   "",             new Boolean(true), new Integer(60) , null, new Integer(4), null },
                        { "Data",   "",             new Boolean(false),new Integer(130), null, new Integer(4), null },
                      };
    
    public DalbeTorTabelaConsultaOS()
    {
        super(io_ob_data, 210);
        
        // Column 0 holds the Boolean flag each row gets in PreConsistenciaFazer and that
        // DadoConsistir tests.
        io_tbl_table.setCheckBox(0);
        
        io_tbl_table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only single clicks react; the second event of a double click carries a count of
                // 2 and is ignored.
                if (e.getClickCount() == 1)
                ColunaDesmarcar();
            }
        });
    }
    
    private final void ColunaDesmarcar()
    {           
            this.ColunaCheckBoxDesmarcar(0, io_tbl_table.getSelectedRow());
    }

    final protected void DadoSet(String as_dado)
    {
        io_transaction_manager.TransactionGet().is_transacao_produto = as_dado;
    }
        
    final public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        // The list is loaded only for the technical-closure product; otherwise the table keeps
        // whatever rows it had and only the base checks run.
        if (DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_BAIXA_TECNICA.equals(io_transaction_manager.TransactionGet().is_transacao_produto))

        {
            try
            {
                // A null filter asks the server for the list; DadoConsistir later passes a
                // one-element array holding a sequence number.
                io_consult_os = io_transaction_manager.io_client_to_server.ManutencaoRedeConsultar(null);
                                                            
                VBIDatetime lo_dt_data[] = io_consult_os.id_data;
 
                String lo_ls_rede[] = io_consult_os.is_redes;
                                            
                VeSVector lo_vt_auxiliar = new VeSVector();
                
                VeSVector lo_vt_principal = new VeSVector();
                    
                // Rows are driven by the date array, so is_redes must have at least as many
                // entries; a null date array gives an empty table.
                if( lo_dt_data != null )
                {   
                    for( int ln_1 = 0; ln_1 < lo_dt_data.length; ln_1++ )
                    {
                        lo_vt_auxiliar = new VeSVector();
                
                        lo_vt_auxiliar.add( new Boolean(false) );
                
                        lo_vt_auxiliar.add( lo_ls_rede[ln_1] );
                                    
                        lo_vt_auxiliar.add( lo_dt_data[ln_1] );
                                    
                        lo_vt_principal.add( lo_vt_auxiliar );    
                    }
                }    
                    
                io_tbl_table.setDataVector( lo_vt_principal );
                
                io_tbl_table.requestFocus();
                    
                io_tbl_table.repaint();

            }                
            catch( Exception ex )
            {
                // Any failure, including one from the server call, is only printed; the base
                // pre-consistency below still runs and the table keeps its previous rows.
                ex.printStackTrace();
            }
        }
            
        super.PreConsistenciaFazer();
	}
        

    final public void DadoConsistir() throws Exception, DalbeTorNoFocusChangeSign
    {
        try 
        {
            Boolean lb_verifica     = new Boolean(false);
            
            for( int ln_1 = 0; ln_1 < io_tbl_table.getRowCount(); ln_1++ )
            {
                // The cell value goes through toString, so a row counts as selected only when it
                // reads "true".
                lb_verifica = new Boolean( ( io_tbl_table.getValueAt(ln_1, 0) ).toString() );

                if (lb_verifica)
                {
                    // The first checked row wins: with rows 1 and 3 checked, in_sequencial[1] is
                    // sent and the loop stops.
                    io_consult_os = io_transaction_manager.io_client_to_server.ManutencaoRedeConsultar(new VeSInteger[] { io_consult_os.in_sequencial[ln_1] });
                    break;
                }
            }
            
            // Also reached when the table has no rows, since lb_verifica keeps its initial false.
            if (!lb_verifica)
            {
                VBIWindowMessage.InformationShow("Não existe linha selecionada para a consulta");
                DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(io_tbl_table, DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
                return;
            }    
            // A null receipt is shown as a single space.
            new VBIWindowPrintTextShow( (io_consult_os.is_comprovante == null)? " ": (io_consult_os.is_comprovante ), true, true );
            
            try
            {
                DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(io_tbl_table, DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return;
            }
        }
        catch (DalbeTorException ex)
        {
            ex.printStackTrace();
        }
    }

    final public void DadoGravar() throws DalbeTorProcessamentoException
    {}

    final public boolean isCollect()
        {
        // Collected only for the network-maintenance consult type; a missing transaction means not
        // collected.
        if ( (io_transaction_manager.TransactionGet() != null) 
             && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR.equals(io_transaction_manager.TransactionGet().is_tipo))
        {    
            return true;
        }
        return false;
    }
}
//END FILE
