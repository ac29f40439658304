// Stand-in for Tensura's IExistence: an entity's Existence Points and current Magicules.
package io.github.manasmods.tensura.storage.ep;

public interface IExistence {
    double getEP();
    void setEP(double ep);
    double getMagicule();
    void setMagicule(double magicule);
}
