/*
 * Downloads horoscope items for the sign held in the alarm's parameter and returns the item whose
 * title matches that parameter. doInBackground runs downloadData and then parseData. The matching
 * item's text and a new random link index are copied into every stored Zodiac with the same sign,
 * and then the item itself is saved.
 */
package cz.obrirel.sbrowser.loader;

import android.database.DatabaseUtils;
import android.text.Html;

import cz.obrirel.okhttp.frpc.FrpcArray;
import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Zodiac;

import java.util.List;

public class ZodiacLoader extends NowAbstractLoader {
	public ZodiacLoader(Alarm alarm) {
		super(alarm);
	}

	@Override
	public FrpcArray downloadData() {
		ContentParams.Builder b = new ContentParams.Builder();
		// With no parameter there is nothing to request; parseData then fails inside its try block
		// and returns null.
		if (alarm.getParam() == null) return null;
		// The request key has its accents stripped and is lower-cased, but the title match below
		// compares against the raw parameter.
		b.addHoroscope(Utils.deAccent(alarm.getParam()).toLowerCase());
		FrpcObject zodiacs = getItems(b.build(this.ssid, 0L).getParams());
		FrpcArray items = parseAnucStruct(zodiacs);
		return items;
	}

	public Zodiac parseData(FrpcArray items) {
		try {
			for (int i = 0; i < items.getLength(); i++) {
				FrpcObject object = items.getStruct(i);
				String title = Html.fromHtml(object.getString("title")).toString();
				// Exact, case-sensitive comparison of the HTML-decoded title; the first match wins
				// and later items are ignored.
				if (title.equals(alarm.getParam()))
				{
					Zodiac z = new Zodiac(object, alarm.getId());
					upsertZodiac(z);
					return z;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Zodiac doInBackground(Object... p) {
		FrpcArray items = downloadData();
		Zodiac data = parseData(items);
		return data;
	}

	private void upsertZodiac(Zodiac zodiac)
	{
		if (zodiac == null) return;
		// One random index is chosen here and written to every stored row for this sign, so they
		// all share it.
		zodiac.linkLabelIndex = Zodiac.getRandomLinkIndex();
		// The sign value is quoted and escaped so it can be placed directly in the SQL condition.
		String strCondition = "sign=" + DatabaseUtils.sqlEscapeString(String.valueOf(zodiac.sign));
		@SuppressWarnings("unchecked")
		List<Zodiac> zodiacs = (List<Zodiac>) Type.HOROSKOPY.getDao().getByQuery(strCondition);
		for(Zodiac z : zodiacs)
		{
			z.perex = zodiac.perex;
			z.linkLabelIndex = zodiac.linkLabelIndex;
			z.save();
		}
		saveModelInstance(zodiac);
	}
}
