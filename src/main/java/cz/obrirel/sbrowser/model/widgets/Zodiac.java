/*
 * Holds one stored horoscope entry (table "now_zodiacs"): its link, its sign, the perex text and
 * an index into LINK_LABEL_IDS. The API constructor reads an FrpcObject, strips HTML from the
 * title and perex, and picks the Sign whose localized name equals the title text. The Sign
 * constants resolve their name and span strings through Application.getAppContext() when the enum
 * class is first used, so that context must exist by then. The sign getters all delegate to the
 * chosen Sign.
 */
package cz.obrirel.sbrowser.model.widgets;

import android.content.Context;
import android.text.Html;

import cz.obrirel.okhttp.frpc.FrpcObject;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;

import eu.janmuller.android.dao.api.GenericModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Zodiac model.
 */
@GenericModel.IdType(type = GenericModel.IdTypeEnum.LONG)
@GenericModel.TableName(name = "now_zodiacs")
public class Zodiac extends AbstractModel
{

	/**
	 * Each constant takes a name string resource, an icon drawable, a background color resource
	 * and a span string resource.
	 */
	public enum Sign
	{
		VODNAR(R.string.sign_name_vodnar, R.drawable.ic_horoscopes_vodnar, R.color.widget_horoscopes_background_vodnar, R.string.sign_perion_vodnar),
		RYBY(R.string.sign_name_ryby, R.drawable.ic_horoscopes_ryby, R.color.widget_horoscopes_background_ryby, R.string.sign_perion_ryby),
		BERAN(R.string.sign_name_beran, R.drawable.ic_horoscopes_beran, R.color.widget_horoscopes_background_beran, R.string.sign_perion_beran),
		BYK(R.string.sign_name_byk, R.drawable.ic_horoscopes_byk, R.color.widget_horoscopes_background_byk, R.string.sign_perion_byk),
		BLIZENCI(R.string.sign_name_blizenci, R.drawable.ic_horoscopes_blizenec, R.color.widget_horoscopes_background_blizenci, R.string.sign_perion_blizenci),
		RAK(R.string.sign_name_rak, R.drawable.ic_horoscopes_rak, R.color.widget_horoscopes_background_rak, R.string.sign_perion_rak),
		LEV(R.string.sign_name_lev, R.drawable.ic_horoscopes_lev, R.color.widget_horoscopes_background_lev, R.string.sign_perion_lev),
		PANNA(R.string.sign_name_panna, R.drawable.ic_horoscopes_panna, R.color.widget_horoscopes_background_panna, R.string.sign_perion_panna),
		VAHY(R.string.sign_name_vahy, R.drawable.ic_horoscopes_vahy, R.color.widget_horoscopes_background_vahy, R.string.sign_perion_vahy),
		STIR(R.string.sign_name_stir, R.drawable.ic_horoscopes_stir, R.color.widget_horoscopes_background_stir, R.string.sign_perion_stir),
		STRELEC(R.string.sign_name_strelec, R.drawable.ic_horoscopes_strelec, R.color.widget_horoscopes_background_strelec, R.string.sign_perion_strelec),
		KOZOROH(R.string.sign_name_kozoroh, R.drawable.ic_horoscopes_kozoroh, R.color.widget_horoscopes_background_kozoroh, R.string.sign_perion_kozoroh);

        private final String name;
        private final int iconId;
        private final int backgroundColorId;
        private final String span;

		/**
		 * Both strings are resolved once, during enum class initialization, in whatever locale the
		 * app context has at that moment; a later locale change does not update them.
		 */
		Sign(int name, int iconId, int backgroundColorId, int span)
		{

            Context context = Application.getAppContext();
			this.name = context.getString(name);
			this.iconId = iconId;
			this.backgroundColorId = backgroundColorId;
            this.span = context.getString(span);
		}

        /**
         * These static helpers match the instance getters below; a null sign throws
         * NullPointerException here.
         */
        static public int backgroundColorIdOf(Sign sign)
        {
            return sign.backgroundColorId;
        }

        public static int iconIdOf(Sign sign)
        {
            return sign.iconId;
        }

        static public String nameOf(Sign sign)
        {
            return sign.name;
        }

        public int getBackgroundColorId()
        {
            return backgroundColorId;
        }

        public int getIconId()
        {
            return iconId;
        }

        public String getName()
        {
            return name;
        }

        public String getSpan()
        {
            return span;
        }
    }

    /**
     * Five label resources; linkLabelIndex, when set, points into this array.
     */
    public static final int[] LINK_LABEL_IDS = {
            R.string.horoskop_link_sign_1,
            R.string.horoskop_link_sign_2,
            R.string.horoskop_link_sign_3,
            R.string.horoskop_link_sign_4,
            R.string.horoskop_link_sign_5,
    };

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String url;

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.ENUM)
    @GenericModel.NotNull
    public Sign sign;

    @GenericModel.DataType(type = GenericModel.DataTypeEnum.TEXT)
    @GenericModel.NotNull
    public String perex;

	/**
	 * Not marked NotNull; INVALID_INDEX (-1) means no label has been chosen.
	 */
	@GenericModel.DataType(type = GenericModel.DataTypeEnum.INTEGER)
    public int linkLabelIndex;

    public Zodiac() {
        linkLabelIndex = INVALID_INDEX;
    }

    /**
     * Creates model according response from api.
     *
     * @param mappedXml object from api response
     * @param alarmId alarm id
     */
    public Zodiac(FrpcObject mappedXml, long alarmId) {
        // Html.fromHtml decodes entities and drops tags, so the title is compared as plain text
        // against the Sign names.
        this.url = mappedXml.getString("link");
        setSign(Html.fromHtml(mappedXml.getString("title")).toString());
        this.perex = Html.fromHtml(mappedXml.getString("perex")).toString();

        // A freshly parsed entry starts without a label, like one built by the no-argument
        // constructor.
        this.linkLabelIndex = INVALID_INDEX;
        setAlarmId(alarmId);
    }


    static public int getRandomLinkIndex() {
        // Math.random() lies in [0, 1), so times 5 it gives [0, 5) and floor yields 0 to 4; for
        // example 0.99 * 5 = 4.95 gives 4. The two clamps keep the result inside the array bounds.
        int index = (int) Math.floor(Math.random() * LINK_LABEL_IDS.length);
        if(index >= LINK_LABEL_IDS.length) {
            index = LINK_LABEL_IDS.length - 1;
        }
        if(index < 0)
            index = 0;

        return index;
    }

    public int getBackgroundColorId()
    {
        // If setSign matched no name, sign is null and this getter, like the others, throws.
        return Sign.backgroundColorIdOf(this.sign);
    }

    /**
     * Gets a sign icon id.
     */
    public Integer getIconId()
    {
        return Sign.iconIdOf(this.sign);
    }

    public String getSignName()
    {
        return Sign.nameOf(this.sign);
    }

    public String getSignSpan()
    {
        return sign.getSpan();
    }

    /**
     * The weekday is the full day name in the default locale, for example the name for today,
     * placed after the fixed prefix.
     */
    public String getThisDay()
    {
        Date date = new Date();
        SimpleDateFormat formater = new SimpleDateFormat("EEEE");
        String day = formater.format(date);

        return "Horoskop na " + day;
    }

    /**
     * The match is exact and case-sensitive; if no name matches, sign keeps its previous value,
     * which is null for a newly built object.
     */
    public void setSign(String signName) {
        for (Sign sign : Sign.values()) {
            if(Sign.nameOf(sign).equals(signName)) {
                this.sign = sign;
                return;
            }
        }
    }

    static public final int INVALID_INDEX = -1;

    /**
     * Returns the same name as the TableName annotation.
     */
    @Override
    public String getTableName() {
        return "now_zodiacs";
    }
}
