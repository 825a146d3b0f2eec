package lib.graphic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Põe componentes num container sem layout, um depois do outro, cada um com os seus títulos (rótulos ao redor),
 * e tira o último posto. A posição de cada componente é dada em relação ao anterior:
 * <ul>
 * <li>-1: logo depois do anterior e dos títulos dele (à direita para x, abaixo para y);</li>
 * <li>0: mesmo x (ou y) do anterior;</li>
 * <li>outro valor: posição absoluta no container.</li>
 * </ul>
 * A posição de cada título é uma constante de SwingConstants: o lado (WEST/LEADING à esquerda, EAST/TRAILING à
 * direita, NORTH acima, SOUTH abaixo) e, nos cantos, o alinhamento: NORTH_WEST fica à esquerda alinhado ao topo do
 * componente, SOUTH_EAST à direita alinhado à base...
 */
public class VeSComponentMovement {
	/** Espaço entre componentes e entre um componente e os seus títulos. */
	private static final int ESPACO = 5;

	/** Se o container acompanha os componentes: o tamanho preferido dele passa a ser o que os contém. */
	private final boolean ib_dynamic;
	/** Componentes postos, na ordem: [0] o componente, [1..] os títulos dele. */
	private final List<Component[]> io_components = new ArrayList<Component[]>();

	/**
	 * With ab_dynamic false, the container's preferred size is never touched; only revalidate and
	 * repaint run.
	 */
	public VeSComponentMovement(boolean ab_dynamic) {
		ib_dynamic = ab_dynamic;
	}

	/**
	 * Põe o componente no container, depois do último posto.
	 * @param an_x x: -1 depois do anterior, 0 igual ao anterior, outro valor absoluto
	 * @param an_y y: -1 abaixo do anterior, 0 igual ao anterior, outro valor absoluto
	 * @param as_title textos dos títulos (null, ou entradas null, para nenhum)
	 * @param an_title_position posição de cada título (SwingConstants)
	 * @return true
	 */
	public boolean ComponentAdd(Container ao_container, Component ao_component, int an_x, int an_y, String[] as_title, int[] an_title_position) {
		// Titles are sized to their preferred size first, because their width and height set the
		// space reserved to the left and above.
		List<VeSLabel> lo_titles = new ArrayList<VeSLabel>();
		List<Integer> lo_positions = new ArrayList<Integer>();
		int ln_left = 0, ln_top = 0; // espaço dos títulos à esquerda e acima do componente
		if (as_title != null)
			for (int ln_title = 0; ln_title < as_title.length; ln_title++)
				if (as_title[ln_title] != null) {
					VeSLabel lo_title = new VeSLabel(as_title[ln_title]);
					lo_title.setSize(lo_title.getPreferredSize());
					// A WEST title reserves its width plus ESPACO. A NORTH title reserves only its
					// height, so it sits directly on the component's top edge. EAST and SOUTH
					// titles reserve nothing here; they enter the next component's offset through
					// Area().
					if (Lado(an_title_position[ln_title]) == SwingConstants.WEST)
						ln_left = Math.max(ln_left, lo_title.getWidth() + ESPACO);
					else if (Lado(an_title_position[ln_title]) == SwingConstants.NORTH)
						ln_top = Math.max(ln_top, lo_title.getHeight());
					lo_titles.add(lo_title);
					lo_positions.add(an_title_position[ln_title]);
				}

		// With nothing placed yet, the previous area is an empty rectangle at 0,0. So -1 gives
		// ESPACO plus the title space, and 0 is taken as the absolute position 0.
		Component lo_previous = io_components.isEmpty() ? null : io_components.get(io_components.size() - 1)[0];
		Rectangle lo_previous_area = io_components.isEmpty() ? new Rectangle() : Area(io_components.get(io_components.size() - 1));
		// Example: previous area x=10, width=100, and a 40 px WEST title, so ln_left=45. Then x =
		// 10+100+5+45 = 160, and the title lands at 160-5-40 = 115, ESPACO after the previous
		// area.
		int ln_x = an_x == -1 ? lo_previous_area.x + lo_previous_area.width + ESPACO + ln_left
			: an_x == 0 && lo_previous != null ? lo_previous.getX() : an_x;
		int ln_y = an_y == -1 ? lo_previous_area.y + lo_previous_area.height + ESPACO + ln_top
			: an_y == 0 && lo_previous != null ? lo_previous.getY() : an_y;
		// The component must already have its size, because TitleLocationSet and Area read its
		// width and height.
		ao_component.setLocation(ln_x, ln_y);

		Component[] lo_entry = new Component[lo_titles.size() + 1];
		lo_entry[0] = ao_component;
		for (int ln_title = 0; ln_title < lo_titles.size(); ln_title++) {
			TitleLocationSet(lo_titles.get(ln_title), ao_component, lo_positions.get(ln_title));
			lo_entry[ln_title + 1] = lo_titles.get(ln_title);
		}

		// Each entry keeps the component first and its titles after it, so removal takes them out
		// together.
		for (Component lo_item : lo_entry)
			ao_container.add(lo_item);
		io_components.add(lo_entry);
		ContainerUpdate(ao_container);
		return true;
	}

	/**
	 * Tira do container o último componente posto, com os seus títulos.
	 * @return false se não havia componente
	 */
	public boolean ComponentRemove(Container ao_container) {
		// Removal is last-in-first-out; only the most recently placed component can be removed.
		if (io_components.isEmpty())
			return false;
		for (Component lo_item : io_components.remove(io_components.size() - 1))
			ao_container.remove(lo_item);
		ContainerUpdate(ao_container);
		return true;
	}

	/** Os componentes postos (sem os títulos), na ordem em que foram postos. */
	public Component[] getComponents() {
		Component[] lo_components = new Component[io_components.size()];
		for (int ln_index = 0; ln_index < lo_components.length; ln_index++)
			lo_components[ln_index] = io_components.get(ln_index)[0];
		return lo_components;
	}

	public int getComponentsSize() {
		return io_components.size();
	}

	/** Lado do componente onde fica o título: WEST, EAST, SOUTH ou NORTH (este também para valores desconhecidos). */
	private static int Lado(int an_position) {
		// CENTER and any unknown value fall to NORTH, matching the space reserved in ComponentAdd.
		switch (an_position) {
		case SwingConstants.WEST:
		case SwingConstants.NORTH_WEST:
		case SwingConstants.SOUTH_WEST:
		case SwingConstants.LEADING:
			return SwingConstants.WEST;
		case SwingConstants.EAST:
		case SwingConstants.NORTH_EAST:
		case SwingConstants.SOUTH_EAST:
		case SwingConstants.TRAILING:
			return SwingConstants.EAST;
		case SwingConstants.SOUTH:
			return SwingConstants.SOUTH;
		default:
			return SwingConstants.NORTH;
		}
	}

	private static void TitleLocationSet(VeSLabel ao_title, Component ao_component, int an_position) {
		int ln_x = ao_component.getX(), ln_y;
		switch (Lado(an_position)) {
		case SwingConstants.NORTH:
			ln_y = ao_component.getY() - ao_title.getHeight();
			break;
		case SwingConstants.SOUTH:
			ln_y = ao_component.getY() + ao_component.getHeight();
			break;
		default:
			// Side titles keep ESPACO from the component. Corner positions align the title to the
			// top or bottom edge; plain WEST/EAST centre it vertically.
			ln_x = Lado(an_position) == SwingConstants.WEST ? ln_x - ESPACO - ao_title.getWidth() : ln_x + ao_component.getWidth() + ESPACO;
			if (an_position == SwingConstants.NORTH_WEST || an_position == SwingConstants.NORTH_EAST)
				ln_y = ao_component.getY();
			else if (an_position == SwingConstants.SOUTH_WEST || an_position == SwingConstants.SOUTH_EAST)
				ln_y = ao_component.getY() + ao_component.getHeight() - ao_title.getHeight();
			else
				ln_y = ao_component.getY() + (ao_component.getHeight() - ao_title.getHeight()) / 2;
		}
		ao_title.setLocation(ln_x, ln_y);
	}

	/** Área ocupada por um componente e os seus títulos. */
	private static Rectangle Area(Component[] ao_entry) {
		// The first item is the component itself, so the union with it changes nothing.
		Rectangle lo_area = ao_entry[0].getBounds();
		for (Component lo_item : ao_entry)
			lo_area = lo_area.union(lo_item.getBounds());
		return lo_area;
	}

	private void ContainerUpdate(Container ao_container) {
		if (ib_dynamic) {
			// The union starts from an empty rectangle at 0,0, so the area always reaches the
			// origin. With no components left, the preferred size is ESPACO by ESPACO.
			Rectangle lo_area = new Rectangle();
			for (Component[] lo_entry : io_components)
				lo_area = lo_area.union(Area(lo_entry));
			ao_container.setPreferredSize(new Dimension(lo_area.x + lo_area.width + ESPACO, lo_area.y + lo_area.height + ESPACO));
		}
		// The container has no layout, so the change has to be pushed explicitly. revalidate lets
		// a parent such as a scroll pane see the new preferred size.
		ao_container.revalidate();
		ao_container.repaint();
	}
}
