/*
 * Defines the per-tier tuning for catalogue skills: the Tensura skill type, icon folder, number of
 * modes, magicule cost, cooldown, range, minimum EP and mastery gain. It also derives an effect
 * amplifier and an active power from the tier. The order of declaration matters. The catalogue
 * loads tiers in this order, and the archive item computes ink from the ordinal, so reordering or
 * inserting constants changes both.
 */
package net.dravalix.skills;

import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Locale;

public enum CatalogSkillTier
{
    /**
     * The modes value is the number of aspects picked for each skill in this tier. ULTIMATE shares
     * the "unique" texture folder.
     */
    ULTIMATE(Skill.SkillType.ULTIMATE, "unique", 4, 150.0D, 45, 18.0D, 500_000.0D, 1.5D),
    UNIQUE(Skill.SkillType.UNIQUE, "unique", 3, 75.0D, 28, 14.0D, 100_000.0D, 1.0D),
    EXTRA(Skill.SkillType.EXTRA, "extra", 2, 35.0D, 16, 10.0D, 20_000.0D, 0.65D),
    INTRINSIC(Skill.SkillType.INTRINSIC, "intrinsic", 1, 15.0D, 10, 8.0D, 5_000.0D, 0.35D),
    COMMON(Skill.SkillType.COMMON, "common", 1, 8.0D, 6, 6.0D, 500.0D, 0.20D);

    private final Skill.SkillType skillType;
    private final String textureFolder;
    private final int modes;
    private final double magiculeCost;
    private final int cooldownSeconds;
    private final double range;
    private final double minimumEp;
    private final double masteryGain;

    CatalogSkillTier(Skill.SkillType skillType, String textureFolder, int modes, double magiculeCost,
                     int cooldownSeconds, double range, double minimumEp, double masteryGain)
    {
        this.skillType = skillType;
        this.textureFolder = textureFolder;
        this.modes = modes;
        this.magiculeCost = magiculeCost;
        this.cooldownSeconds = cooldownSeconds;
        this.range = range;
        this.minimumEp = minimumEp;
        this.masteryGain = masteryGain;
    }

    public Skill.SkillType skillType()
    {
        return this.skillType;
    }

    public String textureFolder()
    {
        return this.textureFolder;
    }

    public int modes()
    {
        return this.modes;
    }

    public double magiculeCost()
    {
        return this.magiculeCost;
    }

    public int cooldownSeconds()
    {
        return this.cooldownSeconds;
    }

    public double range()
    {
        return this.range;
    }

    public double minimumEp()
    {
        return this.minimumEp;
    }

    public double masteryGain()
    {
        return this.masteryGain;
    }

    public int effectAmplifier()
    {
        // Gives 2 for ULTIMATE, 1 for UNIQUE and 0 for every lower tier.
        return this == ULTIMATE ? 2 : this == UNIQUE ? 1 : 0;
    }

    public float activePower()
    {
        // A switch expression over an enum must cover every constant, so adding a tier without a
        // case here fails to compile.
        return switch (this)
        {
            case ULTIMATE -> 12.0F;
            case UNIQUE -> 8.0F;
            case EXTRA -> 5.0F;
            case INTRINSIC -> 3.0F;
            case COMMON -> 2.0F;
        };
    }

    public static CatalogSkillTier fromJsonKey(String key)
    {
        // Maps a lowercase key such as "extra" to EXTRA. valueOf throws IllegalArgumentException
        // for an unknown key.
        return valueOf(key.toUpperCase(Locale.ROOT));
    }
}
