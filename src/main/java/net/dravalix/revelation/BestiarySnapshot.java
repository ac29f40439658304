/*
 * Immutable display view of one bestiary species, with a defensive copy of its progress lines.
 */
package net.dravalix.revelation;

import java.util.List;

public record BestiarySnapshot(String entityId,String name,int researchLevel,List<String>progress,String overview,String statistics,String skillLoadout,String weaknesses,String threatAssessment,String ecology){
    public BestiarySnapshot{progress=List.copyOf(progress);}
}
