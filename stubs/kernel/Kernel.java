package kernel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the maker's calculation kernels of Taspie+ and Fondprof (taspieplusv3_ldk.exe,
 * taspieplusv3_eval.exe, fondprof_ldk.exe, fondprof_eval.exe), licensed solvers that are not part
 * of this source. It makes no foundation calculation. It reads the kernel list file of its working
 * directory and the input file that the list names, then writes the result files that the
 * program's decoders read: one row for each element, node, load step or depth that the input
 * holds, with the values read from the input; the values that only a solver could give are zero.
 * The scripts beside it start it under the kernel's command name (java Kernel.java name); it exits
 * with 1 and a message on a malformed input.
 */
public final class Kernel
{
	private static final Charset CHARSET = Charset.defaultCharset();

	public static void main(String[] args)
	{
		try
		{
			boolean taspie = args[0].startsWith("taspie");
			List<String> list = Files.readAllLines(Path.of(taspie ? "InputTaspie.txt" : "InputFondProfv2.txt"), CHARSET);
			String[] paths = list.stream().map(line -> line.trim().replace("\"", "")).toArray(String[]::new);
			List<String> input = Files.readAllLines(Path.of(paths[0]), CHARSET);
			if (taspie)
				taspie(input, paths[0].substring(0, paths[0].lastIndexOf('.')));
			else
				fondprof(input, paths[1], paths[2]);
		}
		catch (Exception e)
		{
			System.err.println("Malformed kernel input: " + e);
			System.exit(1);
		}
	}

	/**
	 * Taspie+ (.tpi): .res01 has one row for each element of the layers' subdivisions, .res02, .res03
	 * and .res05 one row for each node from the head down, .res04 one row for each load step up to
	 * the head load (single pile), service load (infinite mesh) or sole load (finite mesh), .res06
	 * the summary with that load.
	 */
	private static void taspie(List<String> in, String base) throws IOException
	{
		double[] first = numbers(in.get(0));
		double head = first[0];
		int layers = (int) numbers(in.get(1))[0];
		int steps = Math.max(1, (int) first[8]);
		double load = numbers(in.get(in.size() - 3))[first[1] == 0 ? 0 : first[1] == 2 ? 2 : 3];
		List<String> res01 = new ArrayList<>(), nodes = new ArrayList<>(), res04 = new ArrayList<>(), res05 = new ArrayList<>();
		List<Double> levels = new ArrayList<>(List.of(head));
		for (int i = 0; i < layers; i++)
		{
			double[] soil = numbers(in.get(2 + i)), pile = numbers(in.get(3 + layers + i));
			int count = Math.max(1, (int) soil[1]);
			double top = levels.get(levels.size() - 1), height = (top - soil[0]) / count;
			for (int j = 1; j <= count; j++)
			{
				res01.add(row(levels.size(), height, top - (j - 0.5) * height, pile[0] * pile[1], pile[2], pile[1], soil[3], 0, 0, 0, 0));
				levels.add(top - j * height);
			}
		}
		for (int k = 0; k < levels.size(); k++)
		{
			nodes.add(row(k + 1, levels.get(k), head - levels.get(k), 0, 0, 0, 0, 0, 0, 0, 0, 0));
			res05.add(row(k + 1, levels.get(k), head - levels.get(k), 0, 0, 0));
		}
		for (int k = 1; k <= steps; k++)
			res04.add(row(k, 0, load * k / steps, 0, 0));
		List<String> res06 = List.of(row(load, 0, 0, 0, 0, 0), row(0, 0, 0, 0, 0, 0), row(0, 0, 0, 0), row(0, 0, 0), row(0, 0, 0, 0, 0, 0), row(0, 0, 0, 0));
		List<List<String>> results = List.of(res01, nodes, nodes, res04, res05, res06);
		for (int i = 0; i < results.size(); i++)
			Files.write(Path.of(base + ".res0" + (i + 1)), results.get(i), CHARSET);
	}

	/**
	 * Fondprof (.fp): the .sci holds the parameter lines (geometry, combination and layer counts,
	 * criterion, steps, perimeter and section) and one row for each calculation step from the
	 * reference level down to the base of the last layer; the .resu is the report, which repeats
	 * the input.
	 */
	private static void fondprof(List<String> in, String resu, String sci) throws IOException
	{
		double[] first = numbers(in.get(0)), second = numbers(in.get(1));
		int combinations = (int) first[1], layers = (int) first[2];
		double step = second[3], top = second[4];
		if (layers < 1 || step <= 0)
			throw new IllegalArgumentException(layers + " layers, calculation step " + step);
		double bottom = numbers(in.get(1 + combinations + layers))[0];
		int count = (int) Math.floor((top - bottom) / step + 1e-9) + 1;
		boolean circular = first[0] == 0;
		List<String> rows = new ArrayList<>();
		rows.add(row(first[0], combinations, layers, first[3], count, step, 0, 0, 0, 0));
		rows.add(row(circular ? Math.PI * second[0] : second[0], circular ? Math.PI * second[0] * second[0] / 4 : second[1], 0));
		for (int k = 0; k < count; k++)
			rows.add(row(top - k * step, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
		Files.write(Path.of(sci), rows, CHARSET);
		List<String> report = new ArrayList<>(List.of(" Fondprof: stand-in kernel, no foundation calculation made", " Calculation made on " + new Date(), "", " Input:"));
		report.addAll(in);
		Files.write(Path.of(resu), report, CHARSET);
	}

	private static double[] numbers(String line)
	{
		return Arrays.stream(line.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
	}

	private static String row(double... values)
	{
		return String.join(" ", Arrays.stream(values).mapToObj(String::valueOf).toArray(String[]::new));
	}
}
