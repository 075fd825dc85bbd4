package cz.obrirel.sbrowser.krasty

import cz.obrirel.sbrowser.krasty.speech.Skills
import cz.obrirel.sbrowser.krasty.speech.Skills.SkillEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The floating assistant's spoken commands: which skill each one starts and with what data. */
class SkillsTest {

    private fun skill(command: String) = Skills.map.match(command)?.let { (code, data) -> SkillEnum.fromValue(code) to data }

    @Test
    fun spokenCommandsStartTheirSkillWithTheWordsTheyCarry() {
        assertEquals(SkillEnum.Fulltext to listOf("recept na knedliky"), skill("najdi recept na knedliky"))
        assertEquals(SkillEnum.Open to listOf("mapy"), skill("otevri mapy"))
        assertEquals(SkillEnum.Weather, skill("jake bude zitra pocasi")?.first)
        // An alarm in the H:M form fills groups 1 and 2 and leaves the worded form empty.
        assertEquals(SkillEnum.Alarm to listOf("7", "30", "", "", "rano"), skill("Nastav budik na 7:30 rano"))
        assertEquals(SkillEnum.WalkNavigation, skill("doved me domu")?.first)
        assertNull(skill("dobry den"))
        // An unknown skill code falls back to Default.
        assertEquals(SkillEnum.Default, SkillEnum.fromValue(1))
    }

    @Test
    fun navigationTakesTheDestinationWithOrWithoutMeAndDo() {
        assertEquals(SkillEnum.Navigation to listOf("brno"), skill("naviguj brno"))
        assertEquals(SkillEnum.Navigation to listOf("brno"), skill("naviguj me do brno"))
    }
}
