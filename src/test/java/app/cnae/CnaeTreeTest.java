package app.cnae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bm.android.onboarding.models.beans.ElementoCNAE;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The economic-activity (CNAE) tree: parsed from the bank's list, and cut down to the activities of a risk activity. */
@RunWith(RobolectricTestRunner.class)
public class CnaeTreeTest {

    private static final String TREE = "["
            + "{codigo:'1', descripcion:'Agricultura', actividadesRiesgo:[], hijos:["
            + "  {codigo:'11', descripcion:'Cultivos', actividadesRiesgo:['A'], hijos:[]},"
            + "  {codigo:'12', descripcion:'Ganaderia', actividadesRiesgo:['B'], hijos:[]}]},"
            + "{codigo:'2', descripcion:'Mineria', actividadesRiesgo:[], hijos:["
            + "  {codigo:'21', descripcion:'Carbon', actividadesRiesgo:['B', 'C'], hijos:[]}]},"
            + "{codigo:'3', descripcion:'Comercio', actividadesRiesgo:[], hijos:["
            + "  {codigo:'31', descripcion:'Mayorista', actividadesRiesgo:[], hijos:["
            + "    {codigo:'311', descripcion:'Joyeria', actividadesRiesgo:['A', 'C'], hijos:[]}]}]}]";

    @Test
    public void theTreeIsParsedWithItsCodesChildrenAndRiskActivities() throws Exception {
        ElementoCNAE[] tree = CnaeTree.parseCnaeArray(new JSONArray(TREE));
        assertEquals(3, tree.length);
        assertEquals(21, tree[1].getHijos()[0].getCodigo());
        assertEquals(Arrays.asList("B", "C"), tree[1].getHijos()[0].getActividadesRiesgo());
        assertEquals("Joyeria", tree[2].getHijos()[0].getHijos()[0].getDescripcion());
        // an entry that does not parse ends the list there
        ElementoCNAE[] broken = CnaeTree.parseCnaeArray(new JSONArray("[{codigo:'7', descripcion:'x', hijos:[]}, {codigo:'no'}]"));
        assertEquals(7, broken[0].getCodigo());
        assertNull(broken[1]);
    }

    @Test
    public void aRiskActivityKeepsOnlyTheLeavesThatListItAndTheBranchesLeadingToThem() throws Exception {
        List<ElementoCNAE> kept = CnaeTree.filterByRiskActivity("A", Arrays.asList(CnaeTree.parseCnaeArray(new JSONArray(TREE))));
        assertEquals(2, kept.size());   // Mineria has no leaf with A
        assertEquals("Agricultura", kept.get(0).getDescripcion());
        assertEquals(1, kept.get(0).getHijos().length);
        assertEquals("Cultivos", kept.get(0).getHijos()[0].getDescripcion());
        assertEquals("Joyeria", kept.get(1).getHijos()[0].getHijos()[0].getDescripcion());
        assertEquals(0, CnaeTree.filterByRiskActivity("Z", Arrays.asList(CnaeTree.parseCnaeArray(new JSONArray(TREE)))).size());
        // a leaf beside branches goes or stays by its own risk activities alone
        List<ElementoCNAE> mixed = CnaeTree.filterByRiskActivity("A", Arrays.asList(CnaeTree.parseCnaeArray(new JSONArray(
                "[{codigo:'4', descripcion:'Servicios', actividadesRiesgo:['B'], hijos:[]}," + TREE.substring(1)))));
        assertEquals(2, mixed.size());
        assertEquals("Agricultura", mixed.get(0).getDescripcion());
    }
}
