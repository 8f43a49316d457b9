/*
 * Callback reporting a card's change or deletion by its adapter position.
 */
package com.bravenix.communicator;

public interface CardCommunicator {

    void onCardChange(int adapterPosition);

    void deleteCard(int adapterPosition);

}
