/*
 * Maps spoken-command text to numeric skill codes. SkillEnum gives each skill a fixed int code,
 * and the static map pairs regular expressions with those codes through
 * RegexSkillMapKt.regexSkillOf, so a matched phrase yields a code that fromValue turns back into a
 * skill. The patterns carry no diacritics, and their capture groups hold the command's arguments,
 * such as search text or time amounts.
 */
package cz.obrirel.sbrowser.krasty.speech;

import cz.obrirel.libspeech.utils.RegexSkillMap;
import cz.obrirel.libspeech.utils.RegexSkillMapKt;

import java.util.HashMap;

/**
 * Holder for all skills and their codes
 */
public class Skills {

  /**
   * Each constant owns a distinct int code; the codes travel as plain ints in the map below, so
   * they must stay unique for fromValue to find the right skill.
   */
  public enum SkillEnum {
    Fulltext(13),
    Open(17),
    Location(19),
    Navigation(23),
    WalkNavigation(27),
    Close(29),
    News(31),
    Alarm(37),
    Timer(39),
    SearchShow(41),
    PlayShow(43),
    Weather(47),
    Default(53)

    ;

    private int value;

    SkillEnum(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Linear scan over values(); an unknown code falls back to Default, so 99 and 53 both yield
     * Default.
     */
    public static SkillEnum fromValue(final int value) {

      for (SkillEnum skillEnum: values()) {
        if (skillEnum.value == value) {
          return skillEnum;
        }
      }

      return Default;
    }
  }

  /**
   * Filled in an anonymous HashMap initializer with patterns as keys and codes as values, so two
   * patterns may share a code, as both Fulltext entries do, and the map keeps no insertion order.
   */
  public static final RegexSkillMap map = RegexSkillMapKt.regexSkillOf(new HashMap<String, Integer>() {{

    put("^co(?:\\s+je)?\\s+noveho",
      Skills.SkillEnum.News.getValue());

    put("^(?:(co|kdo|jak|proc)(?:\\s+(to))?(?:\\s+(je|byl|se|neni))?(?:\\s+(to))?)\\s+(.*)$",
      Skills.SkillEnum.Fulltext.getValue());

    put("^(?:najdi|hledej|vyhledej)\\s+(.*)$",
      Skills.SkillEnum.Fulltext.getValue());

    /**
     * Combined skills for simple "Open" command
     * */
    put("^(?:(?:otevr(?:i|e|es)|spust|zobraz|zapni|zapnout|(?:(?:jdi|chci|bez|najed)\\s+na))\\s+)?(se|novinky|email|mapy|seznam|program|tv program|zpravy|pohadky|jizdni rady|sport|super|pubtran|online vysilani).*$",
      Skills.SkillEnum.Open.getValue());

    put("^kde.*(?:jsem|jsu|su)$",
      Skills.SkillEnum.Location.getValue());

    put("^naviguj(?:\\s+me(?:\\s+do)?)?\\s+(.*)$",
      Skills.SkillEnum.Navigation.getValue());

    put("^(?:do|od)?ved\\s+me.*domu",
      Skills.SkillEnum.WalkNavigation.getValue());

    put("^(?:(?:pre)?(?:hraj|hrej)\\s+)(?:(serial|pohadku|porad|zpravy)(?:\\s+|$)?)?(.*)$",
      Skills.SkillEnum.PlayShow.getValue());

    // Group 1 is an optional target word; groups 2-3, 4-5 and 6-7 each pair an optional number
    // with an hour, minute or second unit, and any of these parts may be absent.
    put("^(?:neposlouchej|zavri|vypni|uspi)(?:\\s+(novinky|email|mapy|seznam|zpravy|se))?(?:\\s+(?:na|po dobu))?(?:(?:(?:\\s+(\\d+)\\s+)?(hodin(?:y|u)?)(?:\\s+a)?))?(?:(?:(?:\\s+(\\d+)\\s+)?(minut(?:y|u)?)(?:\\s+a|$)?))?(?:(?:\\s+(\\d+)\\s+)?(sekund(?:y|u)?|vterin(?:y|u)?))?$",
      Skills.SkillEnum.Close.getValue());

    // The two forms fill different groups: 'nastav budik na 7:30' sets groups 1 and 2 to 7 and 30,
    // while '7 hodin a 30 minut' after the prefix sets groups 3 and 4; group 5 captures one of
    // three optional trailing words.
    put("^nastav\\s+(?:budik|alarm)\\s+na\\s+(?:(?:(\\d+)(?:\\s+)?:(?:\\s+)?(\\d+))|(?:(\\d+)(?:\\s+hodin(?:u|y)?)?\\s+(?:a\\s+)?(\\d+)(?:\\s+minut(?:u|y)?)?))(?:\\s+(odpoledne|v noci|rano))?$",
      Skills.SkillEnum.Alarm.getValue());

    put("^(?:(?:(?:(?:vy)?hledej)|najdi)\\s+)(pohadku|porad|serial)\\s+(.*)$",
      Skills.SkillEnum.SearchShow.getValue());

    /* - nastav casovac na 2 hodiny a 4 minuty
     * - nastav casovac na 4 minuty 6 sekund
     * - nastav casovac na 4 sekundy
     * */
    put("^nastav\\s+(?:casomiru|casovac)\\s+na\\s+(?:(?:(?:(\\d+)\\s+)?(hodin(?:y|u)?)(?:\\s+|\\s+a\\s+)))?(?:(?:(?:(\\d+)\\s+)?(minut(?:y|u)?))(?:\\s+|\\s+a\\s+|$))?(?:(?:(\\d+))?(?:\\s+(?:(sekund(?:y|u)?|vterin(?:y|u)?)))?)$",
      Skills.SkillEnum.Timer.getValue());

    put("^jak(?:e)?\\s+(?:bylo|bude|je)(?:\\s+(?:vcera|zitra|pozitri|(?:pristi tyden)|dneska|dnes))?(?:\\s+pocasi)?(?:\\s+(?:vcera|zitra|pozitri|(?:pristi tyden)|dneska|dnes))?$",
      Skills.SkillEnum.Weather.getValue());

  }});

}
